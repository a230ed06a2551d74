/*
 * Shows the MediaItem list handed over in FOLDER_ITEMS and titles the screen with the first item's
 * folder name. A tap sends that item to the video player. A long press opens a popup menu built by
 * MediaUtils, and the menu row index picks properties, rename or delete. Rename and delete act on
 * the file first and change the item and the adapter only when the file operation reports success.
 * The listeners index items by list position, so items and the adapter's rows must stay in the
 * same order.
 */
package com.galvetia.videoplayer.digital.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.galvetia.videoplayer.digital.R;
import com.galvetia.videoplayer.digital.model.MediaItem;
import com.galvetia.videoplayer.digital.util.MediaUtils;
import com.galvetia.videoplayer.digital.view_controllers.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of one folder ("FOLDER_ITEMS"). A tap plays a video in VideoPlayerActivity; a long
 * press opens the file menu: 0 Properties, 1 Rename, 2 Delete.
 */
public class VideoListActivity extends Activity {
    /**
     * The adapter that rename and delete notify after a successful change on disk.
     */
    VideoListAdapter adapter;
    /**
     * Replaced in onCreate by the list from the extra; the empty list it starts with is never
     * shown.
     */
    ArrayList<MediaItem> items = new ArrayList<MediaItem>();
    MediaUtils mediaUtils = new MediaUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked: the extra is expected to be the ArrayList of MediaItem that the
        // folder list put there.
        items = (ArrayList<MediaItem>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // The extra must hold at least one item, because the title is taken from the first one.
        setTitle(items.get(0).getFolderName());

        ListView videoList = new ListView(this);
        adapter = new VideoListAdapter(this, R.layout.video_list_item, items);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(new VideoClickListener());
        videoList.setOnItemLongClickListener(new VideoLongClickListener());
        setContentView(videoList);
    }

    /**
     * Builds a one-off dialog from the item's stored path, size and duration; size and duration
     * are formatted by MediaUtils, and a successful rename keeps the path current.
     */
    void showProperties(MediaItem item) {
        File file = new File(item.getPath());
        new AlertDialog.Builder(this)
                .setTitle("Properties")
                .setMessage("Name: " + file.getName()
                        + "\nPath: " + file.getPath()
                        + "\nSize: " + MediaUtils.formatSize(item.getSize())
                        + "\nDuration: " + MediaUtils.formatDuration(item.getDuration()))
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Ok renames the file in its folder and shows the new name, without its extension, as the
     * title. A failed rename leaves the file and the row as they were.
     */
    void showRenameDialog(final MediaItem item) {
        // Captured before the dialog opens, so Ok renames the file the menu was opened for even if
        // the item's path changes later.
        final File file = new File(item.getPath());
        final EditText input = new EditText(this);
        final AlertDialog dialog = mediaUtils.createRenameDialog(this, file.getName(), input);
        dialog.show();
        // The positive button only exists once show() has run, which is why the listener is set
        // after it; replacing the listener also means the dialog no longer closes on its own, so
        // onClick dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString();
                // The new file stays in the same directory, and the typed text is used whole as
                // the file name, extension included.
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    item.setPath(renamed.getPath());
                    // Only the text after the last dot is dropped: "clip.v2.mp4" becomes the title
                    // "clip.v2", and a name with no dot becomes the title unchanged.
                    item.setTitle(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the rename worked, so a failed rename simply closes the
                // dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * The row is removed only when File.delete returns true; a failed delete leaves the list as it
     * was.
     */
    void deleteVideo(MediaItem item) {
        if (new File(item.getPath()).delete()) {
            adapter.remove(item);
        }
    }

    class VideoClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            intent.putExtra("VIDEO_ITEM", items.get(position));
            startActivity(intent);
        }
    }

    class VideoLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up now and captured, so the menu's choice acts on the pressed
            // row.
            final MediaItem item = items.get(position);
            final ListPopupWindow menu = mediaUtils.createPopupMenu(VideoListActivity.this, view);
            menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> menuList, View menuItem, int which, long id) {
                    menu.dismiss();
                    // which is the menu row index: 0 shows properties, 1 renames, and any other
                    // row deletes.
                    if (which == 0) {
                        showProperties(item);
                    } else if (which == 1) {
                        showRenameDialog(item);
                    } else {
                        deleteVideo(item);
                    }
                }
            });
            menu.show();
            // Returning true consumes the long press, so the ordinary tap listener does not also
            // start the player.
            return true;
        }
    }
}
