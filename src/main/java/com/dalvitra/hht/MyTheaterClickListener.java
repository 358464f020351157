/*
 * Opens the MyTheater activity from the movie detail screen without finishing the detail activity.
 */
package com.dalvitra.hht;

import android.content.Intent;
import android.view.View;

class MyTheaterClickListener implements View.OnClickListener {
    final MovieDetail detail;

    MyTheaterClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onClick(View v) {
        Intent intent = new Intent(detail, MyTheater.class);
        detail.startActivity(intent);
    }
}
