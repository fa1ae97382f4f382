package com.lornera.moneystar.utilsMain;

import android.view.View;
import android.widget.TextView;

import com.lornera.moneystar.R;

public class Utils {

    /**
     * Fills the view's text_item TextView with the title of a LibraryObject, a holder whose only
     * content is that title string.
     */
    public static void setupItem(View view, LibraryObject libraryObject) {
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        textView.setText(libraryObject.getTitle());
    }

    public static class LibraryObject {

        private String title;

        public LibraryObject(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
