/*
 * Searches products as the user types. Every edit cancels the request still held in bodyCall, and
 * once the text is longer than two characters a new uppercase query is sent. The response replaces
 * the list adapter and switches between the list and the not-found view, and shorter text hides
 * both.
 */
package com.norvazo.citypointrestaurant.activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.norvazo.citypointrestaurant.R
import com.norvazo.citypointrestaurant.adapter.SearchFoodAdapter
import com.norvazo.citypointrestaurant.helper.vibrate
import com.norvazo.citypointrestaurant.helper.setVerticalNoSpace
import com.norvazo.citypointrestaurant.helper.setShadow
import com.norvazo.citypointrestaurant.helper.InsyaaRecyclerView
import com.norvazo.citypointrestaurant.model.SearchProductInfo
import com.norvazo.citypointrestaurant.retrofit.RetrofitBuilder
import com.norvazo.citypointrestaurant.retrofit.RetrofitCallback

import java.util.Locale

import retrofit2.Call

class SearchFoodActivity : AppCompatActivity(), View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Holds the latest search request so the next keystroke can cancel it.
     */
    private var bodyCall: Call<List<SearchProductInfo>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_food)
        mContext = this
        setVerticalNoSpace(mContext, findViewById(R.id.rvSearchProductList), false)
        findViewById<EditText>(R.id.etSearchProduct).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels the earlier query so it does not keep running alongside the new one.
                if (null != bodyCall) bodyCall!!.cancel()
                // "ab" hides the results, while "abc" triggers a search.
                if (s.toString().length > 2) {
                    apiGetSearchProductList(s.toString())
                } else {
                    findViewById<View>(R.id.llNotFound).visibility = View.GONE
                    findViewById<View>(R.id.rvSearchProductList).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        setShadow(findViewById<LinearLayout>(R.id.llHeader))
        findViewById<View>(R.id.imgBack).setOnClickListener(this)
    }

    private fun apiGetSearchProductList(search: String) {
        // Both callbacks set this to INVISIBLE rather than GONE, so the header layout keeps its
        // space.
        findViewById<ProgressBar>(R.id.pbSearch).visibility = View.VISIBLE
        // Uppercased with the default locale, so "pizza" is sent as "PIZZA".
        bodyCall = RetrofitBuilder.getInstance().getRetrofit(mContext).requestToGetSearchProductList("YOUR_API_KEY", search.uppercase(Locale.getDefault()))
        bodyCall!!.enqueue(object : RetrofitCallback<List<SearchProductInfo>>(mContext!!) {
            override fun onSuccess(body: List<SearchProductInfo>) {
                findViewById<ProgressBar>(R.id.pbSearch).visibility = View.INVISIBLE
                // Each response gets a fresh adapter instead of updating the old one.
                findViewById<InsyaaRecyclerView>(R.id.rvSearchProductList).adapter = SearchFoodAdapter(mContext, body)
                // An empty result shows the not-found view in place of the list.
                if (body.isNotEmpty()) {
                    findViewById<View>(R.id.llNotFound).visibility = View.GONE
                    findViewById<View>(R.id.rvSearchProductList).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.llNotFound).visibility = View.VISIBLE
                    findViewById<View>(R.id.rvSearchProductList).visibility = View.GONE
                }
            }

            // On failure the list stays visible and keeps whatever adapter it already had, so
            // earlier results remain on screen.
            override fun onFail(message: String) {
                findViewById<ProgressBar>(R.id.pbSearch).visibility = View.INVISIBLE
                findViewById<View>(R.id.llNotFound).visibility = View.GONE
                findViewById<View>(R.id.rvSearchProductList).visibility = View.VISIBLE
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<View>(R.id.imgBack) -> {
                vibrate(mContext)
                finish()
            }
        }
    }
}
