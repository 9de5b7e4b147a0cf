/*
 * Lists required documents by type and forwards taps on each row's upload and delete buttons to a
 * ListClickListener. A row whose document has a file name shows that name with the delete area
 * visible, and any other row shows an empty path with delete hidden. A tap stores the row's
 * adapter position in selectedPosition and sends the document type, an action word and an id to
 * the listener. The whole list is then rebound.
 */
package com.welmero.sbregistration.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmero.sbregistration.R;
import com.welmero.sbregistration.models.step5.DocumentList;

import java.util.List;

public class UploadDocumentAdapter extends RecyclerView.Adapter<UploadDocumentAdapter.VHolder> {

    public List<DocumentList> documents;
    public Context context;
    /**
     * Because the field is static, setListener on any instance replaces the listener for every
     * instance, and it outlives the adapter.
     */
    public static ListClickListener listener;
    /**
     * Holds NO_POSITION until the first button tap, and onBindViewHolder never reads it.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public UploadDocumentAdapter(List<DocumentList> documents, final Context context){
        this.documents = documents;
        this.context = context;
    }

    public static ListClickListener getListener() {
        return listener;
    }

    @Override
    public UploadDocumentAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainGroup = LayoutInflater.from(context).inflate(R.layout.uploaddocument_listadapter, parent, false);
        return new VHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(UploadDocumentAdapter.VHolder holder, int position) {
        DocumentList document = this.documents.get(position);
        // Both branches set every view, because recycled rows could otherwise keep another
        // document's name or delete state.
        if (!TextUtils.isEmpty(document.getFileName())) {
            holder.docTypeText.setText(document.getDocType());
            holder.imagePathText.setText(document.getFileName());
            holder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.docTypeText.setText(document.getDocType());
            holder.imagePathText.setText("");
            holder.deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This assigns the static field, so it affects every adapter instance.
     */
    public void setListener(ListClickListener listener) {
        this.listener = listener;
    }

    public interface ListClickListener {
        void onDocumentAction(String docType, String action, int docId);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }


    public class VHolder extends RecyclerView.ViewHolder {

        public TextView docTypeText;
        public TextView imagePathText;
        public TextView uploadButton;
        public TextView deleteButton;
        public LinearLayout deleteLayout;

        public VHolder(View itemView) {
            super(itemView);
            docTypeText = itemView.findViewById(R.id.txt_doctype);
            imagePathText = itemView.findViewById(R.id.txt_image_path);
            LinearLayout linearLayout = itemView.findViewById(R.id.ll_main);
            uploadButton = itemView.findViewById(R.id.txt_photo_upload);
            deleteButton = itemView.findViewById(R.id.txt_delete);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            // Listeners are attached once per holder and read the position at tap time, so a
            // recycled holder acts on the document it currently shows.
            uploadButton.setOnClickListener(this::onUploadClick);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }

        private void onUploadClick(View view) {
            selectedPosition = getAdapterPosition();
            DocumentList documentList = documents.get(selectedPosition);
            // A listener must be set before any tap. Upload always sends id 0, while delete sends
            // the document's own id.
            getListener().onDocumentAction(documentList.getDocType(),"upload",0);
            // Rebinds every row, so any changes the listener made to documents become visible.
            notifyDataSetChanged();
        }

        private void onDeleteClick(View view) {
            selectedPosition = getAdapterPosition();
            DocumentList documentList = documents.get(selectedPosition);
            getListener().onDocumentAction(documentList.getDocType(),"delete", documentList.getId());
            notifyDataSetChanged();
        }
    }
}
