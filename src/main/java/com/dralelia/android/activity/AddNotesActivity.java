/*
 * Lets the user pick up to two of nine preset note labels, puts them into an editable field, and
 * returns that text to the caller. Each label's selection state is held in its view tag: 0 means
 * unselected and 1 means selected. toggleNote flips a label, restyles it and rewrites the edit
 * field from buildNotesText, while countSelectedNotes enforces the limit of two. initEvents finds
 * the views before initExtras attaches listeners to them. The end button returns the trimmed field
 * text and the incoming noteType with result code 51; the back button calls unregisterActivity
 * without setting a result.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddNotesActivity extends BaseActivity implements View.OnClickListener {
    private Button endButton;
    private ImageButton backButton;
    private ClearEdit notesEdit;
    /**
     * Read from the launching intent in initData, defaulting to 0, and returned unchanged under
     * the same "noteType" key with the result.
     */
    private int  noteType = 0;
    /**
     * Extra key and result code for the finished notes; a caller must check for 51 and read the
     * "notesStr" extra.
     */
    private final String notesKey = "notesStr";
    private final int resultCode = 51;
    private TextView tvNotesOne;
    private TextView tvNotesTwo;
    private TextView tvNotesThree;
    private TextView tvNotesFour;
    private TextView tvNotesFive;
    private TextView tvNotesSix;
    private TextView tvNotesSeven;
    private TextView tvNotesEight;
    private TextView tvNotesNine;
    /**
     * Holds the nine label views in layout order; it is filled in initEvents and only iterated by
     * resetNoteViews.
     */
    private List<TextView> noteViews = new ArrayList<TextView>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_notes;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        
    }

    @Override
    protected void onViewClick(View v) {
        // The back and end buttons are dispatched here, while the note labels go through onClick
        // instead.
        switch (v.getId()) {
        case R.id.ib_notes_back:
            unregisterActivity();
            break;
        case R.id.btn_notes_end:
            String notesStr;
            // A null editable yields an empty string, so the "notesStr" extra is never null;
            // trimming turns "  quiet  " into "quiet".
            if (notesEdit.getText() == null) {
                notesStr = "";
            } else {
                notesStr =notesEdit.getText().toString().trim();
                if (notesStr == null) {
                    notesStr = "";
                }
            }
            Intent intent = new Intent();
            intent.putExtra(notesKey, notesStr);
            intent.putExtra("noteType", noteType);
            // Only this path calls setResult; the back path closes without one.
            setResult(resultCode, intent);
            unregisterActivity();
            break;
        default:
            break;
        }
        
        
        
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        noteType  = intent.getIntExtra("noteType", 0);
    }

    @Override
    protected void initViews() {
       
    }

    @Override
    protected void initEvents() {
        // Views are looked up here rather than in initViews, and initExtras dereferences these
        // fields, so it has to run after this method.
        backButton =(ImageButton) this.findViewById(R.id.ib_notes_back);
        notesEdit = (ClearEdit) this.findViewById(R.id.clearEdit_add_notes);
        endButton =(Button) this.findViewById(R.id.btn_notes_end);
        //备注
        tvNotesOne = (TextView) this.findViewById(R.id.tv_notes_one);
        tvNotesTwo = (TextView) this.findViewById(R.id.tv_notes_two);
        tvNotesThree = (TextView) this.findViewById(R.id.tv_notes_three);
        tvNotesFour = (TextView) this.findViewById(R.id.tv_notes_four);
        tvNotesFive = (TextView) this.findViewById(R.id.tv_notes_five);
        tvNotesSix = (TextView) this.findViewById(R.id.tv_notes_six);
        tvNotesSeven = (TextView) this.findViewById(R.id.tv_notes_seven);
        tvNotesEight = (TextView) this.findViewById(R.id.tv_notes_eight);
        tvNotesNine = (TextView) this.findViewById(R.id.tv_notes_nine);
        noteViews.add(tvNotesOne);
        noteViews.add(tvNotesTwo);
        noteViews.add(tvNotesThree);
        noteViews.add(tvNotesFour);
        noteViews.add(tvNotesFive);
        noteViews.add(tvNotesSix);
        noteViews.add(tvNotesSeven);
        noteViews.add(tvNotesEight);
        noteViews.add(tvNotesNine);
        
    }

    @Override
    protected void initExtras() {
        // The two buttons use networkListener, inherited from BaseActivity, while the nine labels
        // below use this activity as their listener.
        backButton.setOnClickListener(networkListener);
        endButton.setOnClickListener(networkListener);
        //备注
        tvNotesOne.setOnClickListener(this);
        tvNotesTwo.setOnClickListener(this);
        tvNotesThree.setOnClickListener(this);
        tvNotesFour.setOnClickListener(this);
        tvNotesFive.setOnClickListener(this);
        tvNotesSix.setOnClickListener(this);
        tvNotesSeven.setOnClickListener(this);
        tvNotesEight.setOnClickListener(this);
        tvNotesNine.setOnClickListener(this);
    }
  //备注
    public void resetNoteViews(){
    	// Returns every label to the unselected look: tag 0, white background and black text. The
    	// 7dp padding on each side is reapplied after setBackgroundResource because a new
    	// background drawable can replace the view's padding.
    	for(TextView tv:noteViews){
    		tv.setTag(0);
            tv.setBackgroundResource(R.drawable.border_background_green_white_drak);
            tv.setTextColor(getResources().getColor(R.color.black_color));
            tv.setPadding(CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f),
                    CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f));
    	}
    }
    @Override
    public void onClick(View v) {
        // Any of the nine label ids toggles that label, and other ids are ignored.
        switch (v.getId()) {
        case R.id.tv_notes_one:
        case R.id.tv_notes_two:
        case R.id.tv_notes_three:
        case R.id.tv_notes_four:
        case R.id.tv_notes_five:
        case R.id.tv_notes_six:
        case R.id.tv_notes_seven:
        case R.id.tv_notes_eight:
        case R.id.tv_notes_nine:
        toggleNote(v);
            break;
        default:
            break;
        }
        
    }
    /**
     * Counts selections before changing this view, so the limit check sees the state before the
     * tap. For example, if labels one and two are selected (count 2), tapping three shows the
     * toast and leaves it unselected, while tapping one deselects it.
     */
    private void toggleNote(View v){
    	int selectCount = countSelectedNotes();
        TextView textView = (TextView) v;
        // Every label needs a numeric tag before its first tap, because a null or non-numeric tag
        // throws here.
        int flag = Integer.parseInt(textView.getTag().toString());
        if ((flag == 0) && (selectCount < 2)) {// 之前没有选择，且当前已选备注小于两个
            textView.setTag(1);
            textView.setBackgroundResource(R.drawable.border_background_green_green_drak);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setPadding(CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f),
                    CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f));
        } else if (flag == 0 && selectCount >= 2) {// 之前没有选择，且当前已选备注两个
            // The toast says at most two notes can be chosen at once, and the tag and style stay
            // unchanged.
            ToastUtil.show(getContext(), "最多同时选择两项备注", Toast.LENGTH_LONG);
        } else if (flag == 1) {// 之前已选择，则状态回到未选择
        	textView.setTag(0);
            textView.setBackgroundResource(R.drawable.border_background_green_white_drak);
            textView.setTextColor(getResources().getColor(R.color.black_color));
            textView.setPadding(CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f),
                    CommonUtils.dpToPx(getContext(), 7f), CommonUtils.dpToPx(getContext(), 7f));
        }
        // The field is overwritten with the rebuilt label text, or cleared when no label is
        // selected, so hand-typed text does not survive a tap.
        if (buildNotesText()!=null) {
            notesEdit.setText(buildNotesText());
        }else {
            notesEdit.setText("");
        }
    }
    /**
     * Any nonzero tag counts as selected, so a tag other than 0 or 1 still counts toward the limit
     * of two.
     */
    private int countSelectedNotes() {
        int selectCount = 0;
        if (Integer.parseInt(tvNotesOne.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesTwo.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesThree.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesFour.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesFive.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesSix.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesSeven.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesEight.getTag().toString()) != 0) {
            selectCount++;
        }
        if (Integer.parseInt(tvNotesNine.getTag().toString()) != 0) {
            selectCount++;
        }
        
        return selectCount;
    }
    /**
     * Walks the selected labels from one to nine. A comma join happens only when the edit field
     * held text before the call; otherwise each later label replaces the earlier one. For example,
     * if labels two and five read A and B, an empty field yields "B" and a non-empty field yields
     * "A,B".
     */
    private String buildNotesText(){
        String note = null;
        String writeNote = null;
        // The field is only checked for being non-empty; its typed text is never added to the
        // result.
        if (notesEdit.getText() != null  && !notesEdit.getText().toString().equals("")) {
            writeNote = notesEdit.getText().toString();
        }
        
        if (Integer.parseInt(tvNotesOne.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesOne.getText().toString();
            } else {
                note = tvNotesOne.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesTwo.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesTwo.getText().toString();
            } else {
                note = tvNotesTwo.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesThree.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesThree.getText().toString();
            } else {
                note = tvNotesThree.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesFour.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesFour.getText().toString();
            } else {
                note = tvNotesFour.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesFive.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesFive.getText().toString();
            } else {
                note = tvNotesFive.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesSix.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesSix.getText().toString();
            } else {
                note = tvNotesSix.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesSeven.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesSeven.getText().toString();
            } else {
                note = tvNotesSeven.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesEight.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesEight.getText().toString();
            } else {
                note = tvNotesEight.getText().toString();
            }
        }
        if (Integer.parseInt(tvNotesNine.getTag().toString()) != 0) {
            if (note != null && writeNote != null) {
                note = note + "," + tvNotesNine.getText().toString();
            } else {
                note = tvNotesNine.getText().toString();
            }
        }
        
        // Null when no label is selected, which toggleNote turns into an empty field.
        return note;
    }
}
