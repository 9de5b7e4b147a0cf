/*
 * Lists signed PDF files by name and path and opens the tapped one in WebViewPDFActivity.
 * onBindViewHolder fills each row and attaches a click handler that goes through onItemClick to
 * openPdf. openPdf joins the path and name into a URL, turns backslashes into forward slashes and
 * starts the viewer with it as the "pdfUrl" extra. When details is null or empty the list shows no
 * rows.
 */
package com.welmero.sbregistration.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmero.sbregistration.R;
import com.welmero.sbregistration.WebViewPDFActivity;
import com.welmero.sbregistration.models.step5.EsignPdfDataDetails;
import com.welmero.sbregistration.utils.ApplicationUtils;

import java.util.List;

public class ThankyouEsignPDFViewAdapter extends RecyclerView.Adapter<ThankyouEsignPDFViewAdapter.ListItemViewHolder> {
    public List<EsignPdfDataDetails> details;
    public Activity activity;

    public ThankyouEsignPDFViewAdapter(Activity activity,List<EsignPdfDataDetails> details) {
        this.details = details;
        this.activity = activity;
        ApplicationUtils.getSavedString("token",activity);
        ApplicationUtils.getSavedString("entryId",activity);

    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_item)
        public LinearLayout layoutItem;
        @BindView(R.id.txt_file_name)
        public AppCompatTextView txtfileName;
        @BindView(R.id.txt_file_path)
        public AppCompatTextView txtFilePath;

        @BindView(R.id.txt_viewer)
        public AppCompatTextView txtViewer;


        public ListItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.esign_adapter_viewer, parent, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {


        if (this.details != null && this.details.size() > 0) {

            final EsignPdfDataDetails item = this.details.get(position);

            if (item != null) {

                // A null or blank value leaves the text view unchanged, and the shown values are
                // trimmed.
                if (item.getFileName() != null && item.getFileName().trim().length() > 0) {
                    holder.txtfileName.setText(item.getFileName().trim());
                }
                if (item.getFilePath() != null && item.getFilePath().trim().length() > 0) {
                    holder.txtFilePath.setText(item.getFilePath().trim());
                }
                // The lambda captures this position's item, so each bind replaces the click
                // handler on the recycled row.
                holder.layoutItem.setOnClickListener(v -> onItemClick(item,v));


            }

        }
    }

    private void onItemClick(EsignPdfDataDetails item, View v){
        openPdf(item);
    }

    public final void openPdf(EsignPdfDataDetails item) {
        // For example, path "files\docs\" and name "a.pdf" give "files/docs/a.pdf". A null part
        // concatenates as "null", so the empty check skips the launch only when both parts are
        // empty strings.
        String url = item.getFilePath() + item.getFileName();
        url = url.replace("\\", "/");
        if(!TextUtils.isEmpty(url)){
            // The stored activity is both the intent's context and the one that starts the viewer.
            Intent intent = new Intent(activity, WebViewPDFActivity.class);
            intent.putExtra("pdfUrl",url);
            activity.startActivity(intent);
        }

    }



    @Override
    public int getItemCount() {
        // Returns 0 for null or empty details, matching the guard in onBindViewHolder.
        if (this.details != null && this.details.size() > 0) {
            return this.details.size();
        } else {
            return 0;
        }
    }
}
