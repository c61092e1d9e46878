/*
 * Produces SHA1-with-RSA signatures of text using a private key kept in the class as
 * 3DES-encrypted Base64, plus helpers that Base64-encode or decode strings. sign has
 * DesUtil.decryptString recover the key's Base64 text, decodes it into PKCS#8 bytes, builds the
 * RSA key, signs, and encodes the result. Every branch is chosen by API level, with 26 as the
 * cut-off. Failures are reported by returning null.
 */
package app.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class RsaSignUtil {
    public static final String  SIGNATURE_ALGORITHM = "SHA1WithRSA";
    public static final String  ENCODING = "utf-8";

    /**
     * Returns null for null input and for any decoding failure. On API 26+ the basic decoder
     * rejects line breaks, so wrapped input yields null there. The decoded bytes become a String
     * in the platform default charset, not UTF-8.
     */
    public static String decodeBase64(String data) {
        if (null == data)
            return null;
        try {
            // Older devices use the platform codec, which allows line breaks.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                return new java.lang.String(java.util.Base64.getDecoder().decode(
                        data.getBytes("utf-8")));
            } else {
                return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Below API 26 the platform DEFAULT flag wraps long output and appends a line terminator, so
     * the same input encodes differently depending on the API level.
     */
    public static String encodeBase64(String data) {
        if (null == data)
            return null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                return new java.lang.String(java.util.Base64.getEncoder().encode(
                        data.getBytes("utf-8")));
            } else {
                byte[] bytes = data.getBytes("utf-8");
                return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // Signs the text with the embedded (3DES-encrypted) RSA private key and returns the signature in Base64.
    public static String sign(String orig) {
        try {
            PKCS8EncodedKeySpec privatePKCS8;
            // decryptString yields the key as Base64 text. If decryption fails it returns the
            // ciphertext itself, which decodes to bytes that are not a valid key, and the method
            // then ends in the null return below.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                privatePKCS8 = new PKCS8EncodedKeySpec(
                        Base64.getDecoder().decode(DesUtil.decryptString(
                                "02xbhCUce1z2V384e9u6E52D", "fhhbyO33", "JVtjjPMtwSJ74y2Tqy7ZAp6WqiShIW+aqcqOMHvp1/Rsm1iKRdICdmxyWSzeLX6/hOe/IbksgywNkrGNHqbWaEfNjCQFw2q7GL81leW7HNxR0xxrQKzi2mrwX1jFOCYfq+ygpkcMsCTaHYpieqa3bw3kM6dCMt18iDd+a9bpaDPBgDQMqPm7yn9pJrg+R4Jpy3GfVFpq8w0weGjkTppq/CdJNQHczpKIyWAWTdSeOti/Ol/xTh4d//81XmdQib4PP1+8ovz9ZqJAN5hpbtRrfPe112Wwq2ZTT8KzNV4dXFH77PEODjV53zwNefPTfdf7+cdd4XSWW62nfMxeAfN8km6ghPLowuivYg5bDljYbT6Jf4nsK8AL/7aCDCItODXNYighUemZpEJNxTQnzaKxMGDdmmXQDkwy673jP+H3UEzZk8gnX9EW4do07HYNJmMAyP0szzpbQmz2wJXjoxs8ZKHLiXV5r9kLdnSrreQmtTRRCj3EiNh90UftD0s/JTLgZVgqEz6TlIRDZHvmDCNRfpHkb26/q9eC221q4uTDttTppLEiOCE2l9SSizhFbw4EmZMjsntVibW1FnhoG2Y0QSzyfYEcurZao85t6+XoJVgRcGozykiOamq7IaXb4zOcgWKTIKqT8Z6PzveLD5KuPXEIlZjCBWSVb124nSlW0+tS3ImS9DR0S5ohRbpMnaxKH8AKpmJwaxiR+eUVXlu4PkpuaIOH1SeEs5oInAM5bTex61jwoTEOZiL1qN+xtMmwRuuv/4/HmaKteyHV0y82OTfixw+kyB8PMT1J7K6G1m+yKFoXXqOFTyexbShcbXn45EpOrHKa7CRMDfeARTEZBHF+Fr9nyzbQ/CNXFVSNh2FBFvarYR4spIVsoxS8LzXxl9a1EEQLrSIdsfMRL+uI1FG0DYbwauBcBk76MSLTlhJ6mkUL/eUR4td72M0bBZ+Xin2RvzsfNbtWtvehcH9g0vuQIn/PAdD+v+U0QV/K+QWAJS7wEoOfr6UcwW0DnPNCDP/IPUQexZXDrQJmobUjF1u/gMBt5+EBgtWayLgfxgHALB7MoL50bbzkG+c0SPXWtcncIqzHsr7v8vsNsDx9eHsrGsInAqEeXwPiXK8iGkINcNmBsCWIIw==")));
            } else {
                // The MIME decoder skips line separators, so key text that decrypts with line
                // breaks still decodes on this path.
                privatePKCS8 = new PKCS8EncodedKeySpec(
                        Base64.getMimeDecoder().decode(DesUtil.decryptString(
                                "02xbhCUce1z2V384e9u6E52D", "fhhbyO33", "JVtjjPMtwSJ74y2Tqy7ZAp6WqiShIW+aqcqOMHvp1/Rsm1iKRdICdmxyWSzeLX6/hOe/IbksgywNkrGNHqbWaEfNjCQFw2q7GL81leW7HNxR0xxrQKzi2mrwX1jFOCYfq+ygpkcMsCTaHYpieqa3bw3kM6dCMt18iDd+a9bpaDPBgDQMqPm7yn9pJrg+R4Jpy3GfVFpq8w0weGjkTppq/CdJNQHczpKIyWAWTdSeOti/Ol/xTh4d//81XmdQib4PP1+8ovz9ZqJAN5hpbtRrfPe112Wwq2ZTT8KzNV4dXFH77PEODjV53zwNefPTfdf7+cdd4XSWW62nfMxeAfN8km6ghPLowuivYg5bDljYbT6Jf4nsK8AL/7aCDCItODXNYighUemZpEJNxTQnzaKxMGDdmmXQDkwy673jP+H3UEzZk8gnX9EW4do07HYNJmMAyP0szzpbQmz2wJXjoxs8ZKHLiXV5r9kLdnSrreQmtTRRCj3EiNh90UftD0s/JTLgZVgqEz6TlIRDZHvmDCNRfpHkb26/q9eC221q4uTDttTppLEiOCE2l9SSizhFbw4EmZMjsntVibW1FnhoG2Y0QSzyfYEcurZao85t6+XoJVgRcGozykiOamq7IaXb4zOcgWKTIKqT8Z6PzveLD5KuPXEIlZjCBWSVb124nSlW0+tS3ImS9DR0S5ohRbpMnaxKH8AKpmJwaxiR+eUVXlu4PkpuaIOH1SeEs5oInAM5bTex61jwoTEOZiL1qN+xtMmwRuuv/4/HmaKteyHV0y82OTfixw+kyB8PMT1J7K6G1m+yKFoXXqOFTyexbShcbXn45EpOrHKa7CRMDfeARTEZBHF+Fr9nyzbQ/CNXFVSNh2FBFvarYR4spIVsoxS8LzXxl9a1EEQLrSIdsfMRL+uI1FG0DYbwauBcBk76MSLTlhJ6mkUL/eUR4td72M0bBZ+Xin2RvzsfNbtWtvehcH9g0vuQIn/PAdD+v+U0QV/K+QWAJS7wEoOfr6UcwW0DnPNCDP/IPUQexZXDrQJmobUjF1u/gMBt5+EBgtWayLgfxgHALB7MoL50bbzkG+c0SPXWtcncIqzHsr7v8vsNsDx9eHsrGsInAqEeXwPiXK8iGkINcNmBsCWIIw==")));
            }
            // The key is rebuilt on every call, and nothing is cached between signatures.
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey myprikey = keyf.generatePrivate(privatePKCS8);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(myprikey);
            // getBytes() without a charset uses the platform default, so the bytes signed for
            // non-ASCII text depend on it. A null orig throws here and leads to a null return.
            signature.update(orig.getBytes());
            byte[] signData = signature.sign();
            // The MIME encoder inserts line breaks in long output, so the two branches can
            // return different strings for the same signature.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                return Base64.getEncoder().encodeToString(signData);
            } else {
                return Base64.getMimeEncoder().encodeToString(signData);
            }
        } catch (Exception e) {
            // Any failure, from decryption through signing, ends here with a null result that
            // callers must check for.
            e.printStackTrace();
            return null;
        }
    }
}
