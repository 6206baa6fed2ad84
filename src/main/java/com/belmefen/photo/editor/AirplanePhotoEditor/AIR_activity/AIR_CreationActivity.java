/*
 * Lists the PNG files in the folder named after the app on external storage and shows them in a
 * two-column grid. The file list is built once in onCreate and never refreshed, so a file saved
 * while this screen is open appears only when the screen is opened again. A tap stores the file's
 * uri in SharedData.savedImageUri before starting AIR_FullImageActivity, which is the order the
 * viewer depends on.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved pictures (the PNG files Save writes into the app's folder on external storage) in a
 * two-column grid; tapping one opens it in AIR_FullImageActivity.
 */
public class AIR_CreationActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate; the adapter indexes it directly, so grid positions follow this
     * list's order.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    RecyclerView imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_creation);

        // The folder does not exist before the first save, and listFiles then returns null.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the exact lower-case suffix counts, so a name ending in ".PNG" or ".jpg" is
                // skipped. The order is whatever listFiles returns, which File does not sort.
                if (file.getName().endsWith(".png"))
                    imageFiles.add(file);
            }
        }

        imageList = findViewById(R.id.recyclerView);
        // Two spans, so with three files the last row holds a single picture.
        imageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        imageList.setAdapter(new CreationAdapter());

        // The layout's back button behaves like the system back key.
        findViewById(R.id.backPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {

        @Override
        public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.air_adapter_creation, parent, false);
            return new CreationHolder(view);
        }

        @Override
        public void onBindViewHolder(CreationHolder holder, final int position) {
            // Loads the file straight from its path on every bind; no thumbnail is kept between
            // binds.
            holder.image.setImageURI(Uri.fromFile(imageFiles.get(position)));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer reads its picture from SharedData, not from the intent.
                    SharedData.savedImageUri = Uri.fromFile(imageFiles.get(position));
                    startActivity(new Intent(getApplicationContext(), AIR_FullImageActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageFiles.size();
        }

        public class CreationHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public CreationHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imageView);
            }
        }
    }
}
