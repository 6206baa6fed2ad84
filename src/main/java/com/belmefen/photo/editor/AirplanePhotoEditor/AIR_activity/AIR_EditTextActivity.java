/*
 * Turns the typed text into a red bitmap just large enough to hold it and passes it back as a
 * drawable. clickDone is a public handler taking the clicked View. It trims the input, rejects
 * empty text, renders it and sets RESULT_OK before finishing, leaving the drawable in the static
 * resultDrawable.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;

/**
 * A text field; Done draws the text into a bitmap the editor adds as a sticker (request 6).
 */
public class AIR_EditTextActivity extends AppCompatActivity {

    /** The text drawn last; the editor reads it on RESULT_OK. */
    public static Drawable resultDrawable;

    EditText textField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_edit_text);
        textField = findViewById(R.id.et_text);
    }

    public void clickDone(View view) {
        // Trimming makes input of only spaces count as empty, and leading or trailing spaces take
        // no width.
        String text = textField.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Enter some text first", Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmap is just the size of the text: its advance by the font's ascent to descent.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Forty scaled by screen density: at density 2 the text size is 80 px.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.red_e73a3d));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ceil keeps the last partial pixel, so a width of 151.3 becomes 152. Ascent is negative,
        // so descent minus ascent is the full line height.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Drawing at y = -ascent puts the baseline that far down, so the tallest glyphs touch the
        // top edge and descenders reach the bottom.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

        resultDrawable = new BitmapDrawable(getResources(), bitmap);
        setResult(RESULT_OK);
        finish();
    }
}
