/*
 * Shows a numbered list of questions in a RecyclerView and records, per row, the question id and
 * the answer id the user ends up with. addQuestionData sets the rows and sizes the two public
 * arrays to the question count. addAnswerData supplies the answer id and text that
 * onBindViewHolder writes into each row's two answer views. A tap on a row's select area hands
 * those views to the registered listener so it can fill them. Any change to the id view's text
 * copies the question id and the new text into the arrays at that row's position.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.AssessTestBean;

import java.util.ArrayList;
import java.util.List;

public class AssessTestAdapter extends RecyclerView.Adapter<AssessTestAdapter.ViewHolder> {

    /**
     * Read with the same position as questionList, so once non-empty it needs at least as many
     * entries as there are questions.
     */
    private List<AssessTestBean> questionList = new ArrayList<>();
    private List<AssessTestBean> answerList = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;
    /**
     * Indexed by row position and allocated in addQuestionData; a slot stays null until that row's
     * answer id text changes.
     */
    public String[] questionIds;
    public String[] answerIds;

    public AssessTestAdapter(Context context) {
        this.context = context;
    }

    public void addQuestionData(List<AssessTestBean> list) {
        // The arrays are rebuilt on every call, so answers recorded for the earlier questions are
        // dropped. This must run before any bind, since the text watchers write into these arrays.
        questionIds = new String[list.size()];
        answerIds = new String[list.size()];
        questionList.clear();
        questionList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the answers and redraws; it does not touch the recorded id arrays.
     */
    public void addAnswerData(List<AssessTestBean> list) {
        answerList.clear();
        answerList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assess_test, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (questionList != null && questionList.size() > 0) {
            // Marks the holder as not recyclable, so the click listener and text watcher, which
            // capture this position, stay with the row they were made for.
            holder.setIsRecyclable(false);
            // Integer addition runs before string concatenation, so position 0 with content "X"
            // gives "1.X".
            holder.titleTv.setText(position + 1 + "." + questionList.get(position).getContent());
            holder.selectLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the row's answer views rather than a value, so
                        // whatever it writes into contentIdTv is picked up by the watcher below.
                        listener.onItemClickListener(questionList, position, holder.contentTv, holder.contentIdTv);
                    }
                }
            });
            // Added before the answer block below, so the setText there also fires this watcher
            // and records the answer id at once.
            holder.contentIdTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Records the question id together with the answer, so both arrays hold
                    // matching entries for the same position.
                    questionIds[position] = questionList.get(position).getId();
                    answerIds[position] = editable.toString();
                }
            });

        }

        if (answerList != null && answerList.size() > 0) {
            holder.contentIdTv.setText(answerList.get(position).getId());
            holder.contentTv.setText(answerList.get(position).getContent());
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the question list alone; answers never add or remove rows.
        return questionList != null && questionList.size() > 0 ? questionList.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv, contentTv, contentIdTv;
        LinearLayout selectLl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleTv = itemView.findViewById(R.id.tv_title);
            this.selectLl = itemView.findViewById(R.id.ll_select);
            this.contentTv = itemView.findViewById(R.id.tv_content);
            this.contentIdTv = itemView.findViewById(R.id.tv_content_id);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Implemented by the screen that lets the user pick an answer and writes it into the two
         * given views.
         */
        void onItemClickListener(List<AssessTestBean> list, int position, TextView contentTv, TextView contentIdTv);
    }
}
