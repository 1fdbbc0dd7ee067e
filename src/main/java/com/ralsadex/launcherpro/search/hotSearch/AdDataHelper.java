/*
 * Turns an ad-list response into AdInfo records through a chain of steps. The envelope's status is
 * checked, its data field is Base64-decoded, then AES-decrypted in CBC mode with a fixed IV and
 * the key in AES_DECRYPT_KEY. Trailing bytes after the last closing brace are trimmed, and Gson
 * reads the rest. Each step reports failure by returning null or by throwing into the catch in
 * gsonParse, not to the caller. HOTSIZE_CONTENT holds one response in that envelope format, and
 * the refresh methods return a fresh copy of the list they are given.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteList;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameList;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AdDataHelper {


    /**
     * Used as UTF-8 bytes for the CBC initial vector, which AES requires to be exactly 16 bytes
     * long.
     */
    private static String IV = "1234567812345678";
    /**
     * With NoPadding the ciphertext length must be a multiple of 16 bytes, and the plaintext keeps
     * whatever bytes fill its last block, which is why decodeGson trims the result.
     */
    private static String ALGORITHM = "AES/CBC/NoPadding";
    /**
     * Read as UTF-8 bytes; AES accepts only 16, 24 or 32 of them, and any other length makes
     * decrypt2 return null.
     */
    public static String AES_DECRYPT_KEY = "YOUR_AES_KEY_16B";

    /**
     * Shaped like a server reply, with status "0", a Base64 data field and a compress flag, so it
     * can be passed straight to gsonParse.
     */
    public static  String HOTSIZE_CONTENT = "{\"status\":\"0\",\"msg\":\"Success\",\"data\":\"dMRMelBchsONXWxnPYQvOHQzHE1VGE6r3Nb2ZnY6iSsRie55RgPuEAn9CISzzF2X5a9JNLF5GDqCkjBMw0KYxALLAfa3KSfK5OOzv34TdpCuM9IInk58aDUxSiCNaDuwHmhDozt/pbWouOZMdsCzy0LHulImyE6MQKEfwhfc0tB0E6PVQk7Dmz1p3dUKxEGyfLh7J/Ho1M/+eY0+7ILZB436P99jWg/+8KRpd+UuXQEwYJ2F+qsvais2iIQPABZ8nyCb168irErXwZSNy1Xk7/DllCFEqu2pLu35mSXoKHKbZr5e7nvhcqc3CnkAp2U2XYUOCIEm2/1/zWf9lU5UBRWEYNUsWdYo2rYqVm0kRitLKOIVgGj14rRw8md288PxwXeFbQkeOE9RjpEKsV1UOtxH9fTYc5AHqI86V37BylAsnHwFTb7bDZ3Hmg4+n2tXRAzsf0egIcReNYjI+6lHIBVeCwl9Ur8DBd1OlgNbz2nRlYRUlD9ispE52SUdqXHaZQfbE7plkV7K7x8OJGx12bUsSEetfZRqwXbGNLwE/vUi1mTRVjT72Shc5behRGyt1+6ewUyPAudGHdmbhZ9TaGLdI53kMqRD1Jdh+HPgra/KiU9qH8NyxIhjjgQM+cMZnr+g55xWf/Mk5+eDXtSjxm49maTzayY6AmQ2Bw/IzqBuW3eZK4KyBERu4zBDP3B7PSalLSxEf2Z5jM0w4t8O3LS78D49sW0E6uRoyNRqWBusMmnqjVcZ93ernC7Vb0fyj3I1xlW6VnUet4Gh20UjXgNRsCeui99Kj/2ClFVWT09XrKpM4VtzjliufWhsDja6YW0icKN2O5f8EaVdAQF0k7aFlvUGbSkPZqa2AkwzQ/X/Me0IFu2Hg+YNxLSs84JJBTO1nceNZS5KYyrQueQXDVYuLw0B2Wjp0uC+mFZ7cKbZtxQ13ylQsAoima+uCtQrQ7tRrzEwReBwmIK0AFpAX/NBRBwwmEBVW7CcrrhrYl46JWlgL2xolPtJrGmLhsS6S4IcibrlGdjmikSzoumizkqDbAnjwC9qfmf5u1bzWK+QyZV9tyGFdrZu/0fX0RGMwDHFaHSCpCqcb/Umuij8lT/ksc3dPEqo3fMnJO7j/l/tNdvVk0y2PWT9LDv9VbEL94UxSqhb6rKCQTL0HvLa4vyHvUPU17sSPnIKrWXBhKw4yQ5YxAXz86IbTyAEcYHpqCGjzlYSsloj7/2685YGfloUsnjSNSdBoPMH+E+uoJG8FkfV0RHtbXnnC10HLaDyzPYPGB+jceO1rocSRfDkWavqrRIe2dJQ0A7pc24CdtKJ8vmHkAEbxmzoXawjyviC+mPBmdxipuKiXO0FOROIBI9fbb6AFzKjuaM/gXzu15qpH/aGeaJQqpd6uOnV6/hpjN+JC4jjpL2prh7Qpaugh/CGiu5QQ4uEmKRHXIedTc9jrbvUHUdUgpKzCcM1i29tnQRcQU2BHZEqgohL1YgHvxzwsZom9sQepRLMbEBUql9UtJOzaaNJIyZmKDZo0SyOxTjoP3YeNvk2NwKAh3crpKO/pv3Fz0Jr+liVugYKIynCK9n7JdRgbgs8K4G9X3xA5EyZOqchL5i3OwxqwtZXaANvBrmY0egLlueL9+K/C/hY0bpkKwMMKKYX/0yPKOOAinNH0txI5OlnlJK+g3hRkXlwRZPzg/d3JjSSMSY6llabUJN3Juy6VuxJA7k1t/mC3ifpgJkJzoAa2icHtW8cBBofFCgor1ze8CLRkAaIxoET27eUtXKkoR2IPPJmlHVpLRHYaKd+ZFDJz3EAwL9FL6KdI3aMJE6bq47a3KDI17kQkewkY88EK2tnWzycD0SA0iPw05QoA0v2mCCsOysOOK8YWcWBinOIqulBvOCNTzc1NRPve4bC3GUgUZwR+mR77sDCxt1jc9uzhRPAlxinPFKX+5s1VNI7hNK+vKqVWq2pnsKA2McEQWndOjIx+4N0miS6+Zab8HQ2N7yY5zs1LJ8LMlIqrg6nv3sIogfrX4+fud+R0c4NQ92fA5pKa8BHJK5CKyBU6eDV3k0uAtiE323WCTXW/A3ZqT/yGXA+BK2wnUbfVk804K3+OTW/3PsC3zZ91LiCvvOQs8XOMh6w7wJAr3x2yz48ZRQMFi/o3Grq6VHWVXTDy3zLdAz1G4q6P3sMkdalSQTQX+zXkF5uxF9Tvx2qkWLcDAwKjGVrrOhUdhWBHDcfLpfXm0YTwzJihPC2VSSG9FkXKcXAFKzJlcnYnJLlTmIGJTqot9b8+neAw/pOrlHZo3Fv8KsBMuKi3twgjQze6Pv9eeMsotyvr6lb4TM928KL10K4/CPrWRT0AUbl1mtsB6gbPpGO77MYjztEzIfDoxhrbVFBEIIgs0U6fDqA4DbnxsXr/Fhv7HZUrzbsnGqo27xU3T4F83EMS/W28rZZEg9B+4Z8pPTit70kQSRqFq/AB4r/zYXKz21XA1rR47umXbktu1i1fE2WalElepRQERd8XxlFkEqtLqdab60LuGZJLEMpROmIRPJw6pr10t1iJ59iujrnmVfuJ+/V6MvGL8ibmXSY/i05NJJtF7cpn4PfDTciEGh32ERpApwealREQRb0xzca2ndfbvDTSUeyxcJwFmENWcHhTEGG3PiZFTP2IPjmK6yMXEQNYJeq0JmLt8q9a1kdL4Yjjc4GcEe6FXocucweISVc7OKDG0AcZmHPHDiuZQVqX6RMKw2Rra5VDpJoS95vLiwCTLKl14wCE2b1J62Z/H6AYI9ho6VoVBV99PFR3boYgT0O9Bk49bhsRQ+qML1rlPsY/xrPUd9b9lXuamRf1Z6f2fyirtGeDbui8+IIiJ36vnRn4vqmzB0CaO3Pugv8AKBPsdDtGso52CebRz/qfeMPHdqc69pTSEF9tu+5/vvRQgMBQnfvQalc8nxVd/7StWsr00nDeaJ9it0VewreuLgaRHCJQcSOZcLyUX2Jgi0EZNGC27Afgxr7pbCKicfjSESsjrDBchyWQuATJR+0Xnnb2Q==\",\"compress\":0}";

    /**
     * Synchronized on the class, so concurrent callers parse one at a time. Returns null for an
     * empty or null response and an empty list when status is not "0". Otherwise it returns the
     * list Gson read, which is null if the decrypted JSON has no list field.
     */
    public static synchronized ArrayList<AdParseDataInfo.AdInfo> gsonParse(String response) {
        ArrayList<AdParseDataInfo.AdInfo> adsItems = new ArrayList<>();
        Gson gson = new Gson();
        try {
            if (TextUtils.isEmpty(response)) {
                adsItems = null;
            } else {
                JSONObject myJsonObject = new JSONObject(response);
                String status = myJsonObject.getString("status");
                if ("0".equals(status)) {
                    String data = myJsonObject.getString("data");
                    byte[] decodeStr = decodeBase64(data);
                    // If decoding or decryption fails, decrypt2 receives or returns null, and new
                    // String(null) then throws, so the catch below leaves adsItems as the empty
                    // list.
                    byte[] rslt = AdDataHelper.decrypt2(decodeStr, AES_DECRYPT_KEY);
                    String subStr = decodeGson(new String(rslt));
                    AdParseDataInfo t = gson.fromJson(subStr, AdParseDataInfo.class);
                    adsItems = t.getList();
                }
            }
        } catch (Exception e) {
            // Any JSON, decoding or Gson error ends here; because adsItems is assigned only at the
            // last step, the caller gets the empty list.
            e.printStackTrace();
        }
        return adsItems;
    }

    /**
     * Cuts everything after the last "}", so {"list":[]} followed by three filler bytes becomes
     * {"list":[]}. If no brace exists, lastIndexOf gives -1 and the result is the empty string.
     */
    private static String decodeGson(String jsonRslt) {
        int _idx;
        _idx = jsonRslt.lastIndexOf("}");
        String cutRslt;
        cutRslt = jsonRslt.substring(0, _idx + 1);
        return cutRslt;
    }

    /**
     * Copies only icon, name and url into the search item; the other AdInfo fields are dropped.
     */
    private static AdSearchInfo appGsonToAdsItem(AdParseDataInfo.AdInfo mInfo) {
        AdSearchInfo adsInfo = new AdSearchInfo();
        adsInfo.mSearchIcon = mInfo.icon;
        adsInfo.mSearchTitle = mInfo.name;
        adsInfo.mSearchUrl = mInfo.url;
        return adsInfo;
    }

    /**
     * Returns a new list holding hsList's items in the same order, leaving hsList unchanged; a
     * null hsList throws from addAll.
     */
    public static ArrayList<Object> refreshSiteData(List<Object> hsList, HotSiteList ahotSearchList) {
        ArrayList<Object> rslsits= new ArrayList<>();
        rslsits.addAll(hsList);

        if (rslsits == null || rslsits.isEmpty()) {
            return rslsits;
        } else {
            for (Object item : rslsits) {
                if (item instanceof HotSiteList) {
                }
            }
        }
        return rslsits;
    }

    /**
     * Makes the same copy as refreshSiteData, for the game list.
     */
    public static ArrayList<Object> refreshGameData(List<Object> hsList, HotGameList ahotSearchList) {
        ArrayList<Object> rslsits= new ArrayList<>();
        rslsits.addAll(hsList);

        if (rslsits == null || rslsits.isEmpty()) {
            return rslsits;
        } else {
            for (Object item : rslsits) {
                if (item instanceof HotGameList) {
                }
            }
        }
        return rslsits;
    }
    /**
     * base64解码
     */
    public static byte [] decodeBase64(String rsltData) {
        // Returns null for null input and, because the exception is swallowed, also when the text
        // is not valid Base64.
        byte[] out = null;
        if (null != rsltData) {
            try {
                out = Base64.decode(rsltData.getBytes("utf-8"), Base64.NO_PADDING);
            } catch (final Exception e) {
            }
        }
        return out;
    }

    /**
     * AES算法解密
     *
     * @param content
     *            待解密内容
     * @param key
     *            解密密钥
     * @return 解密后的byte[] 数据
     */
    public static byte[] decrypt2(byte[] content, String key) {
        // Null or empty content skips decryption and returns null. A new Cipher is created on each
        // call, so calls share no cipher state. Only the listed checked exceptions are caught, and
        // each one is printed and leaves the result null; for example, 20 bytes of ciphertext fail
        // with IllegalBlockSizeException because 20 is not a multiple of 16.
        byte[] rslt = null;
        if (content != null && content.length != 0 ) {
            try {
                Cipher cipher;
                Key encKey;
                IvParameterSpec paramSpec;
                cipher = Cipher.getInstance(ALGORITHM);
                byte[] raw = key.getBytes("utf-8");
                encKey = new SecretKeySpec(raw, "AES");
                paramSpec = new IvParameterSpec(IV.getBytes("utf-8")); //指定初始偏移量
                cipher.init(Cipher.DECRYPT_MODE, encKey, paramSpec);
                rslt = cipher.doFinal(content);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }

        }
        return rslt;
    }
}
