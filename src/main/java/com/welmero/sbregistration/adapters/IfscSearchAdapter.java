/*
 * Lists banks by IFSC code in a RecyclerView and hands the tapped bank to an IfscSearchView. Each
 * row's text view gets a click listener that passes that row's BankFromServer through selectBank
 * to listener.showBankDetails.
 */
package com.welmero.sbregistration.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmero.sbregistration.R;
import com.welmero.sbregistration.interfaces.IfscSearchView;
import com.welmero.sbregistration.models.serviceResponse.BankDetails.BankFromServer;

import java.util.List;

public class IfscSearchAdapter extends RecyclerView.Adapter<IfscSearchAdapter.ListItemViewHolder> {
    public List<BankFromServer> banks;
    public IfscSearchView listener;


    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_ifsc)
        public TextView txtIfsc;

        /**
         * The adapter argument is not stored. ButterKnife fills txtIfsc from itemView.
         */
        public ListItemViewHolder(View itemView, IfscSearchAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }


    public IfscSearchAdapter(IfscSearchView listener, List<BankFromServer> banks) {
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ifsc_search, parent, false);
        return new ListItemViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {

        if (this.banks != null && this.banks.size() > 0) {

            final BankFromServer bank = this.banks.get(position);

            if (bank != null) {

                // A new listener is set on every bind and replaces the one from the view's earlier
                // position, so a recycled row reports its current bank.
                holder.txtIfsc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBank(bank);
                    }
                });

                // The text is set only for a code that is not null or blank.
                if (bank.getIfsc() != null && bank.getIfsc().trim().length() > 0) {
                    holder.txtIfsc.setText(bank.getIfsc());
                }
            }

        }
    }

    public final void selectBank(BankFromServer bank) {
        listener.showBankDetails(bank);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from banks, so the constructor's list must not be null.
        return banks.size();
    }


}
