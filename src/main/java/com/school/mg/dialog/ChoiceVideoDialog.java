/*
 * Bottom sheet that asks the user to pick an existing video or record a new one, and reports the
 * choice through IChoiceVideoListener. The constructor inflates the layout, binds three buttons
 * and wires them. Each button closes the dialog first, and the two choice buttons then call the
 * matching listener method if a listener was given. show() re-applies bottom gravity and full
 * width each time the dialog appears.
 */
package com.school.mg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.school.mg.R;

public class ChoiceVideoDialog extends Dialog {
    private Context mContext = null;

    private TextView cancel = null;
    private View local_video_btn = null;
    private View record_video_btn = null;

    private IChoiceVideoListener iChoiceVideoListener = null;

    public ChoiceVideoDialog(Context context,final IChoiceVideoListener iChoiceVideoListener) {
        super(context);
        this.mContext = context;
        this.iChoiceVideoListener = iChoiceVideoListener;

        // Clears the default dialog background to transparent, leaving the inflated layout to draw
        // its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.choice_dialog);
        cancel = findViewById(R.id.cancel);
        local_video_btn = findViewById(R.id.local_video_btn);
        record_video_btn = findViewById(R.id.record_video_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        local_video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs before the callback, so the sheet is already dismissing when the
                // listener starts its action; with a null listener the button only closes the
                // sheet.
                cancel();
                if(iChoiceVideoListener!=null){
                    iChoiceVideoListener.toLocalVideo();
                }
            }
        });
        record_video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if(iChoiceVideoListener!=null){
                    iChoiceVideoListener.toRecordVideo();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Layout params are set after super.show(), once the window is shown. Zero decor padding
        // plus MATCH_PARENT width lets the sheet span the screen edge to edge at the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public interface IChoiceVideoListener {
        public void toRecordVideo();

        public void toLocalVideo();
    }


}
