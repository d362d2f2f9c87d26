package com.quarenix.onlymovies.us.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.quarenix.onlymovies.us.R

class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key for the URL that onCreate loads.
         */
        val extraUrlKey= "extra.url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val webView = findViewById<WebView>(R.id.webview)
        // Pages the URL leads to open here too, not in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(extraUrlKey))
    }

}
