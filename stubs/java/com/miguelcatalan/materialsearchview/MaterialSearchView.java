package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Stand-in for MaterialSearchView (com.miguelcatalan, not served by any registry): a search bar
 * laid over the toolbar, opened by its menu item and closed by its close button, that reports
 * each change of the query text, its submission, and when it is shown or closed. Only the members
 * the app calls.
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText query;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        query = new EditText(context);
        query.setSingleLine(true);
        query.setHint("Search");
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        query.setOnEditorActionListener((v, actionId, event) -> {
            if (queryListener != null) queryListener.onQueryTextSubmit(query.getText().toString());
            return true;
        });
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> closeSearch());
        bar.addView(query, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(close);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens this search bar when the menu item is tapped (the item's own action is consumed). */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(i -> {
            showSearch();
            return true;
        });
    }

    public void showSearch() {
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);
        query.requestFocus();
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    /** Clears the query (which reports the empty text) and hides the bar. */
    public void closeSearch() {
        if (getVisibility() != VISIBLE) return;
        query.setText("");
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    public void setHintTextColor(int color) {
        query.setHintTextColor(color);
    }

    /** The library's suggestion list; this stand-in shows no suggestions, so there is none to hide. */
    public void dismissSuggestions() {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }
}
