package app.billing;

import dispatch.Dispatcher;

import app.billing2.SettingsFragment;

import app.timer.adapter.TimerListAdapter;

import com.android.billingclient.api.Purchase;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.Schema;

import trace.Trace;

import billing.AcknowledgeParams;
import billing.BillingListener;
import billing.BillingResult;
import billing.PurchaseListener;

import purchase.AcknowledgeParamsBuilder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import messaging.Handler;
import messaging.RetryPolicy;

import services.MessageWriter;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

import codec.Codecs;

import rpc.Request;

import transport.ConnectionState;
import transport.RequestSender;

public final class PurchaseCallbackWriter implements MessageWriter, PurchaseListener, BillingListener {
    public final Object target;

    public PurchaseCallbackWriter(CodedOutputStream output) {
        Charset charset = Internal.UTF_8;
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.target = output;
        output.wrapper = this;
    }

    public PurchaseCallbackWriter(Object targetObject) {
        this.target = targetObject;
    }

    public void writeBool(int fieldNumber, boolean value) throws IOException {
        ((CodedOutputStream) target).writeBool(fieldNumber, value);
    }

    @Override
    public void onSetupComplete() {
        Object targetObject = this.target;
        if (((ServiceHost) targetObject).connection.callback != null && ((ServiceHost) targetObject).connection.handler != null) {
            Handler handler = ((ServiceHost) targetObject).connection.handler;
            RetryPolicy policy = RetryPolicy.AUTO;
            ((Dispatcher) handler).dispatch(policy);
        }
        AppServices.start(((ServiceHost) targetObject).connection, ((ServiceHost) targetObject).settings);
    }

    @Override
    public void onAcknowledged(BillingResult billingResult) {
        int responseCode = billingResult.responseCode;
        TimerList timerList = (TimerList) target;
        if (responseCode == 0) {
            timerList.adsRemoved = true;
            timerList.destroyBannerAd();
            TimerListAdapter adapter = timerList.timerAdapter;
            if (adapter != null) {
                adapter.unlocked = true;
            }
            timerList.logBillingEvent("IsPremium", "new 2");
            return;
        }
        String message = "AcknowledgePurchaseResponseListener:" + billingResult.responseCode;
        int defaultFlags = TimerList.DEFAULT_FLAGS;
        timerList.logBillingEvent("BillingResponseNotOk", message);
    }

    public void writeBytes(int fieldNumber, ByteString value) throws IOException {
        ((CodedOutputStream) target).writeBytes(fieldNumber, value);
    }

    public void writeDouble(int fieldNumber, double value) throws IOException {
        CodedOutputStream writer = (CodedOutputStream) target;
        writer.getClass();
        writer.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    @Override
    public void onQueryPurchases(List list) {
        String message = "checkIsPremiumActive: ";
        Purchase purchase;
        Object targetObject = this.target;
        if (list != null && !list.isEmpty()) {
            purchase = (Purchase) list.get(0);
            ArrayList skus = purchase.a();
            String androidPremiumId;
            String eventName;
            String details;
            if (skus.contains((androidPremiumId = ((SettingsFragment) targetObject).requireContext().getString(R.string.play_premium_id)))) {
                if (purchase.b() == 1) {
                    ((SettingsFragment) targetObject).premiumPurchase = purchase;
                    ((SettingsFragment) targetObject).isPremium = true;
                    boolean existing = purchase.d();
                    eventName = "IsPremium";
                    if (!existing) {
                        AcknowledgeParamsBuilder builder = AcknowledgeParams.builder();
                        builder.token = purchase.c();
                        AcknowledgeParams params = builder.build();
                        ((SettingsFragment) targetObject).logBillingEvent("IsPremium", "checkIsPremiumActive : new 1");
                        ((SettingsFragment) targetObject).billingClient.acknowledgePurchase(params, ((SettingsFragment) targetObject).pendingListener);
                    } else {
                        message = "checkIsPremiumActive : existing";
                        ((SettingsFragment) targetObject).logBillingEvent(eventName, message);
                    }
                } else {
                    details = "checkIsPremiumActive: " + purchase.b();
                    eventName = "UnexpectedPurchaseState";
                    ((SettingsFragment) targetObject).logBillingEvent(eventName, details);
                }
            } else {
                details = "checkIsPremiumActive:" + purchase.a().toString();
                eventName = "Sku  wrong";
                ((SettingsFragment) targetObject).logBillingEvent(eventName, details);
            }
        } else {
            int defaultCode = SettingsFragment.DEFAULT_CODE;
            String sessionEvent = "Freemium session";
            ((SettingsFragment) targetObject).logBillingEvent(sessionEvent, message);
        }
        SettingsFragment fragment = (SettingsFragment) target;
        if (fragment.isPremium) {
            fragment.applyPremium();
            return;
        }
        fragment.removeAdsPref.setChecked(true);
        fragment.preferenceHolder.group.addPreference(fragment.removeAdsPref);
        if (fragment.revokePref.isChecked()) {
            fragment.revokePref.setChecked(false);
            fragment.preferenceHolder.group.removePreference(fragment.revokePref);
        }
    }

    public void writeUInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeInt32(fieldNumber, value);
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeFixed32(fieldNumber, value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        ((CodedOutputStream) target).writeFixed64(fieldNumber, value);
    }

    public void writeFloat(int fieldNumber, float value) throws IOException {
        CodedOutputStream writer = (CodedOutputStream) target;
        writer.getClass();
        writer.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    public void writeGroup(int fieldNumber, Schema schema, Object value) throws IOException {
        CodedOutputStream writer = (CodedOutputStream) target;
        AbstractMessageLite message = (AbstractMessageLite) value;
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(message, writer.wrapper);
        writer.writeTag(fieldNumber, 4);
    }

    public void sendPayload(Request request, byte[] body) {
        Trace.begin();
        String targetPath = "/" + ((ConnectionState) target).request.path;
        if (body != null) {
            ((ConnectionState) target).queryPresent = true;
            targetPath = targetPath + "?" + Codecs.encoder.encode(body);
        }
        try {
            synchronized (((ConnectionState) target).channel.lock) {
                RequestSender.send(((ConnectionState) target).channel, request, targetPath);
            }
        } finally {
            Trace.end();
        }
    }

    public void writeEnum(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeInt32(fieldNumber, value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutputStream) target).writeUInt64(fieldNumber, value);
    }

    public void writeMessage(int fieldNumber, Schema message, Object value) throws IOException {
        ((CodedOutputStream) target).writeMessage(fieldNumber, (AbstractMessageLite) value, message);
    }

    public void writeSFixed32(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeFixed32(fieldNumber, value);
    }

    public void writeSFixed64(int fieldNumber, long value) throws IOException {
        ((CodedOutputStream) target).writeFixed64(fieldNumber, value);
    }

    public void writeSInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeUInt32(fieldNumber, (value << 1) ^ (value >> 31));
    }

    public void writeSInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutputStream) target).writeUInt64(fieldNumber, (value << 1) ^ (value >> 63));
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutputStream) target).writeUInt32(fieldNumber, value);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutputStream) target).writeUInt64(fieldNumber, value);
    }
}
