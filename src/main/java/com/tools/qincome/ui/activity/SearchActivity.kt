/*
 * Shows a search screen. sendRequest fetches a hot-search tag list, and setData uses it to build
 * or recover two fragments held in mFragments, then types any search text passed in the launch
 * intent. Typing in et_content decides which fragment is visible: empty text shows the tag
 * fragment, and any other text shows the result fragment. Every edit is also forwarded to the
 * result fragment. The cancel button first clears input that is not blank, and closes the screen
 * only when the trimmed input is already empty.
 */
package com.tools.qincome.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.network.ApiConfig
import com.tools.qincome.R
import com.tools.qincome.http.HttpHelper
import com.tools.qincome.model.LzyResponse
import com.tools.qincome.model.SearchTagModel
import com.tools.qincome.http.callback.HttpCallback
import app.search.SearchResultFragment
import app.search.SearchTagFragment
import com.lzy.okgo.model.Response
import me.yokeyword.fragmentation.SupportFragment

class SearchActivity : BaseActivity<List<SearchTagModel>>() {

    /**
     * Slot SEARCH_TAG_INDEX holds the tag fragment and slot SEARCH_RESULT_INDEX holds the result
     * fragment. Both stay null until setData fills them, and the text watcher and updateSearchLog
     * cast these slots directly.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(2)

    /**
     * Forwards to the tag fragment, so it depends on setData having already filled the tag slot.
     */
    fun updateSearchLog() {
        (mFragments[SEARCH_TAG_INDEX] as SearchTagFragment).updateSearchLog()
    }

    override fun initData() {
        findViewById<AppCompatEditText>(R.id.et_content)?.addTextChangedListener(
            object : TextWatcher {
                // Runs after every edit, including the setText calls in setSearchText and in the
                // cancel handler, so those programmatic changes also switch fragments and update
                // the result fragment.
                override fun afterTextChanged(editable: Editable?) {
                    if (TextUtils.isEmpty(editable)) {
                        // showHideFragment takes the fragment to show first and the one to hide
                        // second, so clearing the text brings back the tag list.
                        showHideFragment(mFragments[SEARCH_TAG_INDEX], mFragments[SEARCH_RESULT_INDEX])
                    } else {
                        showHideFragment(mFragments[SEARCH_RESULT_INDEX], mFragments[SEARCH_TAG_INDEX])
                    }
                    (mFragments[SEARCH_RESULT_INDEX] as SearchResultFragment).setSearchText(
                        editable.toString()
                    )
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val inputText =
                    findViewById<AppCompatEditText>(R.id.et_content)?.text?.toString()?.trim()
                // Because the input is trimmed, text of only spaces counts as empty. Input "  "
                // closes the screen, while "abc" is cleared and the screen stays, so a second tap
                // is needed to leave.
                if (TextUtils.isEmpty(inputText)) {
                    finish()
                } else {
                    findViewById<AppCompatEditText>(R.id.et_content)?.setText("")
                }
            }
        })
    }

    override fun sendRequest(
        tag: String,
        success: (List<SearchTagModel>?) -> Unit,
        error: () -> Unit
    ) {
        // HotTagCallback adapts the HTTP response into the success or error lambdas handed in
        // here.
        HttpHelper.sendGet(ApiConfig.hotSearchPath, HotTagCallback(success, error), tag)
    }

    override fun childLayoutResID(): Int = R.layout.activity_search

    override fun setData(data: List<SearchTagModel>) {
        // If findFragment returns an existing tag fragment, the fragments were already added (for
        // example after the activity is recreated), so they are reused instead of loaded a second
        // time.
        when (val tagFragment = findFragment(SearchTagFragment::class.java)) {
            null -> {
                mFragments[SEARCH_TAG_INDEX] =
                    SearchTagFragment.newInstance(data as ArrayList<SearchTagModel>)
                // Both banner extras fall back to 0 when they are absent or when there is no
                // intent.
                val bannerId: Int = getIntent()?.getIntExtra(KEY_BANNER_ID, 0) ?: 0
                val bannerType: Int = getIntent()?.getIntExtra(KEY_BANNER_TYPE, 0) ?: 0
                mFragments[SEARCH_RESULT_INDEX] =
                    SearchResultFragment.newInstance(bannerId, bannerType)
                // Both fragments go into fl_containers, and the tag fragment at SEARCH_TAG_INDEX
                // is the one shown first.
                loadMultipleRootFragment(
                    R.id.fl_containers,
                    SEARCH_TAG_INDEX,
                    mFragments[SEARCH_TAG_INDEX],
                    mFragments[SEARCH_RESULT_INDEX]
                )
            }
            else -> {
                mFragments[SEARCH_TAG_INDEX] = tagFragment
                mFragments[SEARCH_RESULT_INDEX] = findFragment(SearchResultFragment::class.java)
            }
        }
        // Search text is applied only after both slots are filled, because setting the text fires
        // the watcher, which casts the result slot.
        val searchKey: String? = getIntent().getStringExtra(KEY_DATA)
        searchKey?.let {
            if (it.isNotEmpty()) {
                setSearchText(it)
            }
        }
    }

    fun setSearchText(value: String) {
        findViewById<AppCompatEditText>(R.id.et_content)?.let {
            it.setText(value)
            // Moves the cursor to the end of the inserted text, for example to index 5 for
            // "hello".
            it.setSelection(value.length)
        }
    }

    companion object {

        const val SEARCH_TAG_INDEX = 0
        const val SEARCH_RESULT_INDEX = 1
        const val KEY_DATA = "data"
        const val KEY_BANNER_ID = "bannerId"
        const val KEY_BANNER_TYPE = "bannerType"

        /**
         * searchText is always put into the intent, but setData only types it into the field when
         * it is not empty.
         */
        fun start(
            context: Context,
            searchText: String,
            bannerId: Int = 0,
            bannerType: Int = 0
        ) {
            context.startActivity(
                Intent(
                    context,
                    SearchActivity::class.java
                ).putExtra(KEY_DATA, searchText).putExtra(KEY_BANNER_ID, bannerId)
                    .putExtra(KEY_BANNER_TYPE, bannerType)
            )
        }
    }

    private class HotTagCallback constructor(
        private val success: (List<SearchTagModel>?) -> Unit,
        private val error: () -> Unit
    ) : HttpCallback<LzyResponse<List<SearchTagModel>>>() {

        override fun onSuccess(response: Response<LzyResponse<List<SearchTagModel>>>?) {
            // A null response or a null body calls success with a null list rather than calling
            // error.
            success(response?.body()?.data)
        }

        override fun onError(response: Response<LzyResponse<List<SearchTagModel>>>?) {
            error()
        }
    }
}
