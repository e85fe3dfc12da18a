/*
 * Checks purchase data against an RSA SHA-256 signature made with the embedded public key.
 * AppBilling gates full version on this result. Any empty input or exception gives false.
 */
package com.sydatro.nomad

import android.text.TextUtils
import android.util.Base64
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object CipherUtil {

    /**
     * content is hashed as UTF-8 bytes, and sign must be Base64. The key is rebuilt on every call.
     */
    fun doCheck(content: String?, sign: String?): Boolean {
        // The value is a Base64 X.509 public key, and replacing it changes whose signatures pass.
        val publickey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAyHwFmF7OrLriZPmvcvT20noaMF702660Oaq+KQIQce5ORvLTx1LF0YjKfq56GhFmvTHsJJ6inECh+JY3bKCS0XYOUgZS3GKEFdXhOOgauAfJywm47nN8RL22+vErE1CUd2NjyveyiNIqw26g+MBDoE4xiZIf4xiNhwk2MPiwLSP2JHOuasted77GSmKiRBQNvJz4f1Z9nrNBP4iOTNKoK7Z73KJfsAlv/Ni9VBymBOaT42TD4aeFdLyrE+0ikpFZYXcM+Sc/Tcsqyu/d0PvtOOCxjxD3GSNZhBa27gioA/ArTRyJBN2AFHqnz+ELex3LtLnhuWu1uaZZbk7QlqNcXRJ1dEjV2MmDdSqyVPlo0Rh/nUksosfkKuwtxWmI0QU4Zsospyy4dQldvvWXUF/lWXy2RQc0Egbc7uBKk5H5NMQ6F2Wyci1laj/yDvYdu4xhfpU9b5sRfjSpsrH0Xp0BJf1vPqhf+b0ENwRsGRLq1Ae0dxhzJ+eTAw9Rq/vBY/uvAgMBAAE="
        if (TextUtils.isEmpty(publickey)) return false
        // A null or empty content or sign returns false without trying verification.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) return false
        try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val keyBytes = Base64.decode(publickey, Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(keyBytes)
            val pubKey = keyFactory.generatePublic(keySpec)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initVerify(pubKey)
            signature.update(content!!.toByteArray(Charset.forName("utf-8")))
            // Returns true only if the decoded signature matches the content under the key.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            // A bad Base64 string, an invalid key or a missing algorithm is logged here and turned
            // into false.
            AppLog.vlog("cihper: error" + e)
        }
        return false
    }
}
