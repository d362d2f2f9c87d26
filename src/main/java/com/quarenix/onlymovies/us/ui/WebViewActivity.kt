package com.quarenix.onlymovies.us.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quarenix.onlymovies.us.R

class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key for the URL; onCreate here only sets the layout.
         */
        val extraUrlKey= "extra.url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
    }

}
