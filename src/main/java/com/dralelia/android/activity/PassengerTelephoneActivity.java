/*
 * Collects a passenger's mobile number, either typed in or picked from the contacts app, and hands
 * it back to the calling activity. The contact button starts an ACTION_PICK request, and
 * onActivityResult fills the edit text with the contact's first non-empty phone number. The change
 * button validates the text and returns it under the extra "phone". The header back button calls
 * unregisterActivity without setting a result.
 */
package com.dralelia.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.control.util.ToastUtil;

/**
 * 获取乘客电话号码Activity
 */
public class PassengerTelephoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private Button pickContactButton;
    private Button changePhoneButton;
    private EditText phoneEditText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_passenger_telephone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        titleView = (TextView) this.findViewById(R.id.name_headerview);
        backButton = (ImageButton) this.findViewById(R.id.id_headerback);
        pickContactButton = (Button) this.findViewById(R.id.btn_get_address_book);
        changePhoneButton= (Button) this.findViewById(R.id.btn_change_phone);
        phoneEditText= (EditText) this.findViewById(R.id.et_phone_number);
        titleView.setText("乘客人电话");

    }

    @Override
    protected void initExtras() {
        backButton.setOnClickListener(this);
        // These two buttons go through networkListener rather than this, and their ids are handled
        // in onViewClick, not onClick.
        pickContactButton.setOnClickListener(networkListener);
        changePhoneButton.setOnClickListener(networkListener);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_address_book:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_change_phone:
                submitPhone();
                break;
        }
    }

    private void submitPhone(){
        //获得输入信息和选择信息
        String phoneNum = phoneEditText.getText() == null ? null : phoneEditText.getText().toString().trim();

        //判断输入数据
        if (phoneNum != null && !phoneNum.equals("") && phoneNum.length() == 11) {
            //返回值
            Intent intent = new Intent();
            // A number is accepted only when the trimmed text has exactly 11 characters. Digits
            // are not checked, so "12345abcdef" passes while a 10-digit entry shows the toast.
            intent.putExtra("phone", phoneNum);
            // The caller receives result code 16 together with the "phone" extra.
            setResult(16, intent);
            unregisterActivity();
        } else {
            ToastUtil.show(getContext(), "请选择或输入正确的手机号码", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Any other request code, or a cancelled pick, skips the lookup and goes straight to the
        // superclass.
        if (resultCode == android.app.Activity.RESULT_OK && reqCode == 0) {
            Cursor cursor = null;
            Cursor phone = null;
            try {
                //得到ContentResolver对象
                ContentResolver contentResolver = getContentResolver();
                //取得电话本中开始一项的光标
                Uri contactData = data.getData();
                cursor = getContentResolver().query(contactData, null, null, null, null);
                // Only the first row of the picked contact's cursor is used.
                cursor.moveToFirst();
                //读取联系人姓名列（结果未使用）
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //取得联系ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are matched by CONTACT_ID, built into the selection string from the
                // picked contact's _ID.
                phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (usernumber != null && !usernumber.equals("")) {
                        phoneEditText.setText(usernumber);
                        // Stops at the first non-empty number, so for a contact with several
                        // numbers the first one the query returns is filled in.
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the contact is only logged, and the edit text keeps
                // its previous text.
                Log.e("MainActivity", "onActivityResult: 未能获取到电话号码-----");
            } finally {
                if (cursor != null) cursor.close();
                if (phone != null) phone.close();
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_headerback:
                unregisterActivity();
                break;
        }
    }
}
