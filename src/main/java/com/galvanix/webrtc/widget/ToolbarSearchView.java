/*
 * A search bar whose keyword field reports two things: the trimmed text when the keyboard's search
 * action fires, and each real text change to a separate listener. A clear button empties the
 * field, which in turn fires the change listener. removeTextChangedListener and
 * resumeTextChangedListener let callers set text in code without notifying the change listener.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.listener.OnSearchActionListener;
import com.galvanix.webrtc.listener.OnTextChangedListener;

public class ToolbarSearchView extends RelativeLayout implements View.OnClickListener,TextView.OnEditorActionListener,TextWatcher{

    private EditText editText;
    private OnSearchActionListener	onSearchActionListener;
    private OnTextChangedListener onTextChangedListener;

    public ToolbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The field is set up in onFinishInflate, so the other methods that use editText work only
        // after inflation.
        editText  = findViewById(R.id.keyword);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        findViewById(R.id.clear).setOnClickListener(this);

    }

    public void removeTextChangedListener(){
        editText.removeTextChangedListener(this);
    }

    public void resumeTextChangedListener(){
        // Removing before adding keeps the watcher registered once. TextView keeps duplicates, so
        // a second add would fire every change twice.
        editText.removeTextChangedListener(this);
        editText.addTextChangedListener(this);
    }
    public void setOnSearchActionListener(OnSearchActionListener l){
        this.onSearchActionListener = l;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener){
        this.onTextChangedListener = listener;
    }

    public void setInputType(int type){
        editText.setInputType(type);
    }

    public void setMaxLength(int maxLength){
        InputFilter filter = new InputFilter.LengthFilter(maxLength){};
        // Replaces every existing filter with this single length filter.
        editText.setFilters(new InputFilter[]{filter});
    }

    public void setHint(int res){
        editText.setHint(res);
    }

    public void setBoldText(boolean isBold){
        TextPaint paint = editText.getPaint();
        paint.setFakeBoldText(isBold);
    }

    public void setHint(Spanned text){
        editText.setHint(text);
    }

    public String getText(){
        return editText.getText().toString().trim();
    }

    public void clear(){
        editText.setText(null);
    }

    public void requestInputFocus(){
        editText.requestFocus();
    }

    public void show(){
        setVisibility(VISIBLE);
        requestInputFocus();
    }


    @Override
    public void onClick(View v) {
        // A null text empties the field and goes through onTextChanged, so the change listener
        // receives an empty keyword.
        editText.setText(null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if(onSearchActionListener != null){
            onSearchActionListener.onSearchKeyword(getText());
        }
        // Fires on any editor action, not only search, and returns false so the field still runs
        // its default action handling.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips calls where no characters were removed or inserted, such as setting empty text on
        // an empty field.
        if(before == 0 && count == 0){
            return;
        }
        if(onTextChangedListener != null){
            onTextChangedListener.onKeywordChanged(s.toString().trim());
        }

    }
    public void setText(String text){
        editText.setText(text);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
