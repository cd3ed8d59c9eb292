/*
 * Reads a serial number from an NFC tag inside a coroutine and publishes the number and its screen
 * model through LiveData. readPhoneCaseSN sends two read commands through TagMirror, joins the hex
 * replies and converts them to ASCII. It then passes that text to recognizeScreenType, which looks
 * up the model in Constant. Every update goes through postValue, so observers get the values on
 * the main thread.
 */
package com.miriren.TNEPD.viewmodel

import android.nfc.Tag

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.miriren.TNEPD.constant.Constant
import com.miriren.TNEPD.nfc.TagMirror
import com.miriren.TNEPD.utils.Logs
import com.miriren.TNEPD.utils.TeaUtil

import kotlinx.coroutines.launch

class MainModel : ViewModel() {
    val snRead = MutableLiveData("")
    val toastMsg = MutableLiveData("")
    /**
     * This stays null until a lookup runs; an empty string marks a prefix with no entry in the
     * table.
     */
    val screenTypeVal = MutableLiveData<String?>(null)

    fun readPhoneCaseSN(tag: Tag) {
        viewModelScope.launch {
            val tagMirror = TagMirror(tag)
            try {
                tagMirror.connect()
                val response1: ByteArray =
                    tagMirror.transceiveOrigin(byteArrayOf(0x30.toByte(), 32, 0))
                val responseHexStr1 = TeaUtil.formatHex2String(response1)
                Logs.error("response hex str1 is $responseHexStr1")
                val response2: ByteArray =
                    tagMirror.transceiveOrigin(byteArrayOf(0x30.toByte(), 36, 0))
                val responseHexStr2 = TeaUtil.formatHex2String(response2)
                Logs.error("response hex str2 is $responseHexStr2")
                // Both replies must be exactly 16 bytes long. Any other size, or any exception
                // (including one thrown by recognizeScreenType), sets snRead to "Failed".
                if (response1.size == 16 && response2.size == 16) {
                    // Only the first nine characters of the second reply's hex text are kept and
                    // appended to the first reply's text.
                    val sn_read2 = responseHexStr2!!.substring(0, 9)
                    val sn = TeaUtil.convertHexToAscii("$responseHexStr1$sn_read2")
                    Logs.error("SN number = $sn")
                    snRead.postValue(sn)
                    recognizeScreenType(sn!!)
                } else {
                    snRead.postValue("Failed")
                    toastMsg.postValue("读取SN码失败")
                }
            } catch (e: Exception) {
                snRead.postValue("Failed")
                toastMsg.postValue("读取SN码失败")
            }
        }
    }

    private fun recognizeScreenType(sn: String) {
        val charArray = sn.toCharArray()
        // Takes the two-character prefix. An SN shorter than two characters throws here, and the
        // caller's catch block handles it.
        val first2Char = charArray[0].toString() + charArray[1].toString()
        Logs.error("chars size: " + charArray.size + ", str: " + first2Char)

        val name = Constant.SCREEN_COMPARISON_TABLE[first2Char]
        if (name == null) {
            toastMsg.postValue("暂不支持该型号：$first2Char")
            screenTypeVal.postValue("")
            return
        }
        screenTypeVal.postValue(name)
    }
}
