/*
 * Launcher activity. Its button sends a get-content request for any image type. A successful
 * result carrying a URI starts Thiird with that URI as a string extra named uri. The request code
 * ties the result back to this pick.
 */
package com.garrenor.movie.fx.photo.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: its one button asks the system for a photo and opens the editor with it.
 */
public class Second extends AppCompatActivity
{
    /**
     * The request code matched in onActivityResult; results for any other code are ignored.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        findViewById(R.id.pickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick starts nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            // The URI is passed as its string form under the key uri, the same form the tests use
            // to open the editor directly.
            startActivity(new Intent(this, Thiird.class).putExtra("uri", data.getData().toString()));
        }
    }
}
