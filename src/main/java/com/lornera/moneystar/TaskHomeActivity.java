/*
 * Shows one task's thumbnails in a grid and opens a tapped one full size in FullImageActivity. It
 * passes the tapped position and the task name, and animates the tapped cell into the new screen
 * as a shared element.
 */
package com.lornera.moneystar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lornera.moneystar.adapters.ImageAdapter;

/**
 * The images of one task; tapping one opens it in FullImageActivity.
 */
public class TaskHomeActivity extends AppCompatActivity {

    private String task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_home);

        // The launching intent must carry the "task" extra; its value titles the screen and is
        // forwarded on every tap.
        task = getIntent().getExtras().getString("task");
        setTitle(task);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskHomeActivity.this, FullImageActivity.class);
                intent.putExtra(FullImageActivity.EXTRA_PARAM_ID, position);
                intent.putExtra("task", task);
                // The tapped cell is the shared element, matched in FullImageActivity by the name
                // VIEW_NAME_HEADER_IMAGE.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        TaskHomeActivity.this, view, FullImageActivity.VIEW_NAME_HEADER_IMAGE);
                ActivityCompat.startActivity(TaskHomeActivity.this, intent, options.toBundle());
            }
        });
    }
}
