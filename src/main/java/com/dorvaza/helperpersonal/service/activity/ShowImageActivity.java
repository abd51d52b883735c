/*
 * Shows one image, loaded with Glide from the "imageurl" string extra, and closes when the image
 * is tapped.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvaza.helperpersonal.R;

/**
 * 显示大图
 */
public class ShowImageActivity extends Activity
{
    private ImageView ivShowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image);
        ivShowImage = (ImageView)findViewById(R.id.iv_show_image);
        ivShowImage.setOnClickListener(v->{finish();});
        // getExtras() must be non-null, so callers have to pass the "imageurl" extra.
        String url = getIntent().getExtras().getString("imageurl");
        Glide.with(this).load(url).into(ivShowImage);
    }
}
