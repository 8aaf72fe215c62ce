/*
 * Groups the per-channel details for SMS, pro, MMS, fax and postcard that arrive under
 * "phoneMsgDetails". Each field starts as an empty object, so when the JSON omits a channel its
 * getter still returns an instance instead of null.
 */
package de.pelraro.android.mailapp.model;

import com.google.gson.annotations.SerializedName;

import de.pelraro.android.mailapp.model.phoneDetails.FaxObject;
import de.pelraro.android.mailapp.model.phoneDetails.MmsObject;
import de.pelraro.android.mailapp.model.phoneDetails.PostcardObject;
import de.pelraro.android.mailapp.model.phoneDetails.ProObject;
import de.pelraro.android.mailapp.model.phoneDetails.SmsObject;

public class PhoneMsgDetails {

    /**
     * The JSON key is the lowercase "sms"; a present value replaces this default instance.
     */
    @SerializedName("sms")
    private SmsObject mSMS = new SmsObject();

    @SerializedName("pro")
    private ProObject mPro = new ProObject();

    @SerializedName("mms")
    private MmsObject mMms = new MmsObject();

    @SerializedName("fax")
    private FaxObject mFax = new FaxObject();

    @SerializedName("postcard")
    private PostcardObject mPostcard = new PostcardObject();

    public SmsObject getSMS() {
        return mSMS;
    }

    public ProObject getPro() {
        return mPro;
    }

    public MmsObject getMms() {
        return mMms;
    }

    public FaxObject getFax() {
        return mFax;
    }

    public PostcardObject getPostcard() {
        return mPostcard;
    }
}
