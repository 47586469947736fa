/*
 * Holds search-screen state as LiveData and moves data between the UI and
 * GameDistributeRepository. Hot words are read from local storage first and then refreshed from
 * the server, which also saves them. Results and suggestions come only from the server, and each
 * stores its AlgoInfo next to the list it posts. Search history is read, cleared and rewritten
 * through the repository. saveSearchWord keeps history as a list of at most ten distinct words,
 * with the newest last.
 */
package org.brivirel.gamecenter.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.hihonor.gameengine.common.utils.NetworkUtils
import com.hihonor.pkiauth.pki.response.AlgoInfo
import com.hihonor.pkiauth.pki.response.PromptWordsResponse
import com.hihonor.pkiauth.pki.response.QuickGameBean
import com.hihonor.pkiauth.pki.response.SearchPredicatedResponse
import com.hihonor.pkiauth.pki.response.SearchResultResponse
import com.hihonor.quickgame.R
import java.util.concurrent.CopyOnWriteArrayList
import org.brivirel.gamecenter.repository.GameDistributeRepository
import org.brivirel.log.HLog

class SearchGameViewModel(application: Application) : AndroidViewModel(application) {
    private val tag = "SearchGameViewModel"

    private val repository = GameDistributeRepository()

    val searchHotWordLiveData = MutableLiveData<List<String>>()

    val searchHistoryLiveData = MutableLiveData<List<String>>()

    val historyWordLiveData = MutableLiveData<String>()

    val suggestionBeanLiveData = MutableLiveData<List<QuickGameBean>>()

    val suggestionErrorLiveData = MutableLiveData<Throwable>()

    /**
     * Set from the latest suggestion response before its list is posted; it is null when the
     * response or its algoInfo is null.
     */
    var suggestAlgoInfo: AlgoInfo? = null

    val searchResultLiveData = MutableLiveData<List<QuickGameBean>>()

    val searchResultErrorLiveData = MutableLiveData<Throwable>()

    /**
     * Set from the latest search-result response in the same way as suggestAlgoInfo, and
     * overwritten on every successful result call.
     */
    var resultAlgoInfo: AlgoInfo? = null

    val homeFragmentVisible = MutableLiveData<Boolean>()

    val rankingFragmentVisible = MutableLiveData<Boolean>()

    fun deleteSearchHistory() {
        // Passing null to the repository clears the stored history, and observers then receive an
        // empty list rather than null.
        repository.saveSearchHistory(null)
        searchHistoryLiveData.value = ArrayList()
    }

    fun getSearchHistoryFromLocal() {
        val history = repository.getSearchHistoryFromLocal()
        searchHistoryLiveData.postValue(history)
    }

    fun getSearchHotWordFromLocal() {
        repository.getSearchHotWordFromLocal(object :
            GameDistributeRepository.GameCenterDataCallBack<List<String>> {
            override fun onSuccess(response: List<String>?) {
                // The single fallback word (zy_search) is used only when nothing is cached and the
                // device is offline; otherwise the cached list is posted as it is, even if it is
                // null or empty.
                if (response.isNullOrEmpty() && !NetworkUtils.isNetworkAvailable()) {
                    val hotWords = ArrayList<String>()
                    hotWords.add(getApplication<Application>().getString(R.string.zy_search))
                    searchHotWordLiveData.postValue(hotWords)
                } else {
                    searchHotWordLiveData.postValue(response)
                }
            }

            override fun onFail(throwable: Throwable?) {
            }

        })
    }

    fun getSearchHotWordFromServer() {
        repository.getSearchHotWordFromServer(object :
            GameDistributeRepository.GameCenterDataCallBack<PromptWordsResponse> {
            override fun onSuccess(response: PromptWordsResponse?) {
                // Server words are saved before the comparison, so the next local load sees them
                // even when nothing new is posted here.
                saveSearchHotWord(response?.searchPromptWords)
                val words = response?.searchPromptWords
                // Compares against the list already held. For example, cached [a, b] and server
                // [a, b] post nothing, server [c] replaces what is shown, and an empty server list
                // keeps what is shown unless nothing is shown at all.
                if (searchHotWordLiveData.value.isNullOrEmpty() && words.isNullOrEmpty()) {
                    val hotWords = ArrayList<String>()
                    hotWords.add(getApplication<Application>().getString(R.string.zy_search))
                    searchHotWordLiveData.postValue(hotWords)
                } else if (words != searchHotWordLiveData.value) {
                    if (!words.isNullOrEmpty()) {
                        searchHotWordLiveData.postValue(words)
                    }
                }
            }

            override fun onFail(throwable: Throwable?) {
                // On failure the fallback word appears only when nothing is displayed yet, so
                // cached words survive a failed refresh.
                if (searchHotWordLiveData.value.isNullOrEmpty()) {
                    val hotWords = ArrayList<String>()
                    hotWords.add(getApplication<Application>().getString(R.string.zy_search))
                    searchHotWordLiveData.postValue(hotWords)
                }
            }
        })
    }

    fun getSearchResultFromServer(searchKey: String?) {
        repository.getSearchResultFromServer(searchKey, object :
            GameDistributeRepository.GameCenterDataCallBack<SearchResultResponse> {
            override fun onSuccess(response: SearchResultResponse?) {
                // The AlgoInfo is stored before the list is posted, so an observer reacting to the
                // new list reads the matching value.
                resultAlgoInfo = response?.algoInfo
                searchResultLiveData.postValue(response?.quickGameInfos)
            }

            override fun onFail(throwable: Throwable?) {
                // Unlike the success path, the error is set with setValue, which LiveData allows
                // only on the main thread.
                searchResultErrorLiveData.value = throwable
            }

        })
    }

    fun getSuggestGameFromServer(searchKey: String?) {
        HLog.debug(tag, "getSuggestGameFromServer->")
        repository.getSuggestGameFromServer(searchKey, object :
            GameDistributeRepository.GameCenterDataCallBack<SearchPredicatedResponse> {
            override fun onSuccess(response: SearchPredicatedResponse?) {
                suggestAlgoInfo = response?.algoInfo
                suggestionBeanLiveData.postValue(response?.quickGameInfos)
            }

            override fun onFail(throwable: Throwable?) {
                suggestionErrorLiveData.value = throwable
            }
        })
    }

    fun onClickHistoryWord(historyWord: String) {
        historyWordLiveData.value = historyWord
    }

    fun saveSearchHotWord(hotWords: List<String>?) {
        repository.saveSearchHotWords(hotWords)
    }

    fun saveSearchWord(searchWord: String) {
        // An empty word is ignored, so it never reaches stored history.
        if (TextUtils.isEmpty(searchWord)) {
            return
        }
        var history = repository.getSearchHistoryFromLocal()
        if (!history.isNullOrEmpty()) {
            // Any earlier copy of the word is removed, so a repeated search moves to the end
            // instead of appearing twice.
            for (result in history) {
                if (searchWord == result) {
                    history.remove(result)
                }
            }
            // Caps history at ten entries: with ten stored, index 0 (the oldest) is dropped before
            // appending, so [w1..w10] plus w11 gives [w2..w11]. A word removed above as a
            // duplicate leaves nine entries, so nothing else is dropped.
            if (history.size >= 10) {
                history.removeAt(0)
            }
            history.add(searchWord)
        } else {
            // With no stored history, a new list is started that holds only this word.
            history = CopyOnWriteArrayList()
            history.add(searchWord)
        }
        repository.saveSearchHistory(history)
    }

}
