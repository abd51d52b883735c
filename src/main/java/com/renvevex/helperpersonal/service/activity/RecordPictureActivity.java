/*
 * Shows a list of picture entries in a three-column grid, taken from the "pic" string extra. With
 * no such extra, or an empty one, it shows the text view, hides the grid and stops. Otherwise '|'
 * is treated like ';' as a separator and the first piece is dropped. For example, "x|a;b" splits
 * into [x, a, b] and the adapter gets [a, b].
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.adapter.RecordPictureAdapter;
import com.dorvaza.helperpersonal.R;

import java.util.ArrayList;
import java.util.List;

public class RecordPictureActivity extends Activity {

    private ImageButton backBtn;
    private TextView tv;
    private RecyclerView rv;
    private RecordPictureAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_picture);
        backBtn = findViewById(R.id.service_querycard_login_transfer_back);
        tv = findViewById(R.id.tv);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecordPictureAdapter(this);
        rv.setAdapter(adapter);
        backBtn.setOnClickListener(v -> {
            finish();
        });

        if(TextUtils.isEmpty(getIntent().getStringExtra("pic"))){
            tv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            return;
        }

        String[] pictures = getIntent().getStringExtra("pic").replace("|",";").split(";");
        List<String> data = new ArrayList<>();
        // split drops trailing empty strings, so an input made only of separators, such as ";",
        // gives a zero-length array and nothing is added.
        if(pictures.length > 0){

            for (int i = 1; i < pictures.length; i++) {
                data.add(pictures[i]);
            }
            adapter.addDatas(data);
        }
    }
}
