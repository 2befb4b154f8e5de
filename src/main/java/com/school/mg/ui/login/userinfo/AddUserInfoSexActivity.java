/*
 * First screen of profile setup, where the user picks a gender and a birthday. Gender defaults to
 * male. selectMan and selectGirl set the gender value and swap the matching icons and text
 * colours. The birthday comes from a date picker limited to the last fifty years up to today. Next
 * needs a birthday, then starts AddUserInfoAuthorActivity with both values for a result, and this
 * screen closes when result code 10000 comes back.
 */
package com.school.mg.ui.login.userinfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class AddUserInfoSexActivity extends BaseActivity {
    public static final String TAG = "AddUserInfoSexActivity";

    /**
     * 1 means male and 2 female; only selectMan and selectGirl change it. The default 1 matches
     * the selectMan call in onCreate.
     */
    private int sex = 1;
    /**
     * Null until a date is picked. Next refuses to continue while it is empty.
     */
    private String birthday = null;
    ImageView man_author = null;
    ImageView man_icon = null;
    TextView man_title = null;

    ImageView girl_author = null;
    ImageView girl_icon = null;
    TextView girl_title = null;
    TextView birthday_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info_sex);

        View nextView = findViewById(R.id.next);
        View man_layout = findViewById(R.id.man_layout);
        View girl_layout = findViewById(R.id.girl_layout);

        man_author = (ImageView) findViewById(R.id.man_author);
        man_icon = (ImageView) findViewById(R.id.man_icon);
        man_title = (TextView) findViewById(R.id.man_title);

        girl_author = (ImageView) findViewById(R.id.girl_author);
        girl_icon = (ImageView) findViewById(R.id.girl_icon);
        girl_title = (TextView) findViewById(R.id.girl_title);
        birthday_btn = (TextView) findViewById(R.id.birthday_btn);

        View backView = findViewById(R.id.header_back);
        backView.setOnClickListener(headerBack);
        // Makes the icons and colours match the default gender before any tap.
        selectMan();
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for null as well as "", so an unpicked birthday stops
                // here.
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.show(AddUserInfoSexActivity.this, "请选择出生年月!");
                    return;
                }
                Intent intent = new Intent(AddUserInfoSexActivity.this, AddUserInfoAuthorActivity.class);
                // Sent as the string "1" or "2".
                intent.putExtra("sex", String.valueOf(sex));
                intent.putExtra("birthday", birthday);

                // Request code 1 is not checked in onActivityResult; only the result code matters
                // there.
                AddUserInfoSexActivity.this.startActivityForResult(intent, 1);
            }
        });
        birthday_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date.
                DatePickerDialog dialog = new DatePickerDialog(AddUserInfoSexActivity.this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = dialog.getDatePicker();

                Calendar maxCalendar = Calendar.getInstance();
                Date maxDate = maxCalendar.getTime();

                // 最早可选 50 年前
                Calendar minCalendar = Calendar.getInstance();
                // The earliest date allowed is the same day fifty years back.
                minCalendar.add(Calendar.YEAR, -50);
                Date minDate = minCalendar.getTime();

                // The latest date allowed is now, so no future birthday can be chosen.
                datePicker.setMaxDate(maxDate.getTime());
                datePicker.setMinDate(minDate.getTime());

                dialog.show();
            }
        });

        man_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMan();
            }
        });

        girl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGirl();
            }
        });
    }


    View.OnClickListener headerBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months count from zero, hence the +1. Day 7 of the third month arrives as
            // month 2 and is stored as year + "-3-7", with no zero padding.
            birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
            Log.i(TAG, birthday);
            birthday_btn.setText(birthday);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10000 from any request closes this screen as well, so it is not left in
        // the back stack after the profile is done.
        if (resultCode == 10000) {
            finish();
        }
    }

    /**
     * Shows the male option as selected and the female option as unselected, then sets sex to 1.
     * selectGirl does the reverse and sets 2.
     */
    public void selectMan() {
        man_author.setImageResource(R.mipmap.select_man_icon);
        girl_author.setImageResource(R.mipmap.girl_icon);

        man_icon.setImageResource(R.mipmap.select_check_icon);
        girl_icon.setImageResource(R.mipmap.unselect_check_icon);

        man_title.setTextColor(getResources().getColor(R.color.select_check_color));
        girl_title.setTextColor(getResources().getColor(R.color.unselect_check_color));

        sex = 1;
    }

    public void selectGirl() {
        man_author.setImageResource(R.mipmap.man_icon);
        girl_author.setImageResource(R.mipmap.select_girl_icon);

        man_icon.setImageResource(R.mipmap.unselect_check_icon);
        girl_icon.setImageResource(R.mipmap.select_check_icon);

        man_title.setTextColor(getResources().getColor(R.color.unselect_check_color));
        girl_title.setTextColor(getResources().getColor(R.color.select_check_color));

        sex = 2;
    }
}
