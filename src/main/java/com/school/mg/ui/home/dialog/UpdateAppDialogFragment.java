/*
 * A Builder writes its values straight into the fragment's fields and then adds the fragment.
 * onCreate reads type to decide whether the dialog can be cancelled, and onCreateView builds the
 * buttons from the same fields. The download button calls the listener either way; only what
 * happens to the dialog differs.
 */
package com.school.mg.ui.home.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.school.mg.R;

/**
 * The "new version" dialog: the edition's name and description, and a download button that calls
 * the listener. Type TYPE_FORCE is a forced update: no "later" button, no way to close it, and it
 * stays up while the APK downloads. Any other type may be put off.
 */
public class UpdateAppDialogFragment extends DialogFragment {

    public static final int TYPE_FORCE = 2;

    /**
     * These fields are filled by the Builder before show(), so they are set by the time onCreate
     * and onCreateView read them.
     */
    private String title = null;
    private String description = null;
    private int type = 0;
    private OnUpdateAppListener onUpdateAppListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // type has to be set before onCreate; with type 2 the dialog can't be closed by back or by
        // a touch outside.
        setCancelable(type != TYPE_FORCE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_app_fragment_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("发现新版本 " + (title == null ? "" : title));
        ((TextView) view.findViewById(R.id.tv_description)).setText(description);
        View cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setVisibility(type == TYPE_FORCE ? View.GONE : View.VISIBLE);
        cancel_btn.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView download_btn = view.findViewById(R.id.download_btn);
        download_btn.setOnClickListener(v -> {
            // With the forced type the dialog stays up, and the button is disabled and relabelled,
            // so further taps do nothing while the download runs.
            if (type == TYPE_FORCE) {
                download_btn.setEnabled(false);
                download_btn.setText("正在下载...");
            } else {
                // Any other type closes the dialog first and then calls the listener.
                dismissAllowingStateLoss();
            }
            if (onUpdateAppListener != null) {
                onUpdateAppListener.onDownloadListener();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnUpdateAppListener {
        void onDownloadListener();
    }

    public static class Builder {

        private AppCompatActivity activity;
        /**
         * The Builder holds the fragment itself, and each setter writes one of its fields
         * directly.
         */
        private UpdateAppDialogFragment fragment = new UpdateAppDialogFragment();

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            fragment.description = description;
            return this;
        }

        public Builder setType(int type) {
            fragment.type = type;
            return this;
        }

        public Builder setOnUpdateAppListener(OnUpdateAppListener listener) {
            fragment.onUpdateAppListener = listener;
            return this;
        }

        /**
         * Added with commitAllowingStateLoss, as the dialog follows a network reply.
         */
        public void show() {
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "update_app").commitAllowingStateLoss();
        }
    }
}
