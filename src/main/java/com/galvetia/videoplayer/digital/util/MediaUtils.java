/*
 * Static helpers turn millisecond durations and byte counts into display strings for the list
 * adapters, and instance helpers build a rename dialog and a three-item popup menu. The dialog and
 * popup are returned unshown, with no actions attached, so the caller wires up behaviour and
 * displays them.
 */
package com.galvetia.videoplayer.digital.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;

import com.galvetia.videoplayer.digital.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaUtils {

    public static String formatDuration(int duration) {

        // The duration is in milliseconds. For example, 3,725,000 gives hours 1, minutes
        // 125,000/60,000 = 2 and seconds 5,000/1,000 = 5, which formats as "01:02:05"; a duration
        // under an hour drops the hours field.
        int minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((duration % (1000 * 60 * 60)) % (1000 * 60))
                / 1000;
        int hours = duration / 1000 / 3600;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);

    }

    public static String formatSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 to scale by. For 1536 bytes, log10(1536)/log10(1024) ≈
        // 1.06 truncates to 1, so the result is 1536/1024 = 1.5, shown as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Both buttons get null listeners, so either one just dismisses the dialog; the caller passes
     * in the EditText so it can read the new name itself.
     */
    public AlertDialog createRenameDialog(Context context, String old_name, EditText input) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Rename file");

        input.setText(old_name);
        alert.setView(input);

        alert.setPositiveButton("Ok", null);
        alert.setNegativeButton("Cancel", null);

        return alert.create();
    }

    public ListPopupWindow createPopupMenu(Context context, View anchor) {

        // android.widget.ListPopupWindow
        ListPopupWindow listPopupWindow = new ListPopupWindow(context);
        List<HashMap<String, String>> listItems =
                new ArrayList<HashMap<String, String>>();

        if (listItems.isEmpty()) {
            listItems.clear();

            // Adapter positions follow insertion order: 0 is Properties, 1 is Rename and 2 is
            // Delete, so click handlers must match these indices.
            HashMap<String, String> addMap = new HashMap<String, String>();
            addMap.put("item_title", "Properties");
            listItems.add(addMap);

            HashMap<String, String> addMap2 = new HashMap<String, String>();
            addMap2.put("item_title", "Rename");
            listItems.add(addMap2);

            HashMap<String, String> addMap3 = new HashMap<String, String>();
            addMap3.put("item_title", "Delete");
            listItems.add(addMap3);
        }
        SimpleAdapter listAdapter = new SimpleAdapter(context, listItems,
                R.layout.media_menu_item,
                new String[]{"item_title"}, new int[]{R.id.item_text});

        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setAdapter(listAdapter);// "anchor" is a View instance

        // Converts 130 dp to pixels, with +0.5 rounding; at density 2.0 this is 260.5, which
        // truncates to 260.
        int width = (int) (130 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        listPopupWindow.setWidth(width);

        // Shifting by the anchor width minus the popup width lines up the popup's right edge with
        // the anchor's right edge.
        listPopupWindow.setHorizontalOffset(anchor.getWidth() - listPopupWindow.getWidth());
        return listPopupWindow;
    }

}
