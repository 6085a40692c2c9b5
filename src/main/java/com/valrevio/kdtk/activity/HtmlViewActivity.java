/*
 * Shows the HTML passed in the launching intent's "content" extra in a zoomable WebView, under a
 * 44dp header whose title comes from the "title" extra. The layout is built in code as a vertical
 * white LinearLayout that holds the inflated header and then the WebView. If any step of loading
 * throws, a short toast is shown and the activity closes.
 */
package com.valrevio.kdtk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

public class HtmlViewActivity extends BaseActivity2 {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView wv = new WebView(this);
        
        LinearLayout lLayout = new LinearLayout(this);
        int padding =
                        DisplayUtil.dp2px(getResources(), 5.f);
        // A height of 0 with weight 1 makes the WebView take all the height the fixed 44dp header
        // leaves, inset by a 5dp margin on every side.
        LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        lp.setMargins(padding, padding, padding, padding);
        lLayout.setBackgroundColor(Color.WHITE);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        View v = getLayoutInflater().inflate(R.layout.common_head1, null);
        android.widget.LinearLayout.LayoutParams tlp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                               DisplayUtil.dp2px(getResources(),
                                                                                      44.f));
        lLayout.addView(v, tlp);
        lLayout.addView(wv, lp);
        // This must come before the findViewById(R.id.title) call below, because the title view
        // only exists in the window once the inflated header is part of the content.
        setContentView(lLayout);
        
        try {
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            ((TextView)findViewById(R.id.title)).setText(title);
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            // The HTML is handed over as it is, so a '#' or '%' in it is not read as part of a URL.
            wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);
        }
        catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "文本格式错误", Toast.LENGTH_SHORT).show();
            // Returning right after finish stops onCreate here, so nothing else runs on a page
            // that failed to load.
            finish();
            return;
        }
        
    }
    
}
