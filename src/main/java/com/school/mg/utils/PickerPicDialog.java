/*
 * Shows a bottom-sheet style dialog with cancel, gallery and camera options built from the
 * picker_pic_dialog layout. The constructor wires a click listener on each option, and every
 * option closes the dialog first. Gallery and camera then forward to the IPickPicDialog listener,
 * if one has been set through setiPickPicDialog. show() repositions the window after the base show
 * so that it sits at the bottom at full width.
 */
package com.school.mg.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.school.mg.R;

public class PickerPicDialog  extends Dialog {

    private TextView cancel = null;
    private TextView gallery = null;
    private TextView camera = null;

    private IPickPicDialog iPickPicDialog = null;

    public PickerPicDialog(Context context) {
        super(context);

        // A transparent window background lets the layout's own shapes show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.picker_pic_dialog);

        cancel = findViewById(R.id.cancel);
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // The listener is read at click time, so it may be set after construction; with
                // none set, the option only closes the dialog.
                if (iPickPicDialog != null) {
                    iPickPicDialog.toGallery();
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (iPickPicDialog != null) {
                    iPickPicDialog.toCamera();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        WindowManager.LayoutParams mWindowParams = window.getAttributes();
        mWindowParams.gravity = Gravity.BOTTOM;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Attributes are changed after super.show(), once the window exists; zeroing the decor
        // padding lets MATCH_PARENT reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mWindowParams);
    }

    public void setiPickPicDialog(IPickPicDialog iPickPicDialog) {
        this.iPickPicDialog = iPickPicDialog;
    }

    public interface IPickPicDialog {
        void toGallery();
        void toCamera();
    }

}
