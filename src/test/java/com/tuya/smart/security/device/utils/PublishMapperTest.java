/*
 * Round-trips publish payloads through PublishMapper for three payload shapes, each encrypted and
 * decrypted with the same 16-character local key. The first shape encrypts the bean in place, the
 * 2.1 form yields a String and the 2.2 form yields bytes. A last check shows the intranet
 * signature is 16 characters, repeatable, and changes when either the data or the key changes.
 */
package com.tuya.smart.security.device.utils;

import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.CloudControlBean2_2;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.device.bean.PublishBean2_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PublishMapperTest {
    private static final String KEY = "0123456789abcdef";
    /**
     * The single dp {"1": true} used as the control data of both newer forms.
     */
    private static final Map<String, Object> DPS = Collections.<String, Object>singletonMap("1", true);

    @Test
    public void encryptThenDecryptGivesBackEachPv() {
        PublishBean bean = PublishMapper.buildPublishBean("gw", 1L, "2.0", 5, "{\"1\":true}");
        PublishMapper.encryptPublishWithLocalKey(bean, KEY);
        // Encryption overwrites the bean's data, so the plain JSON is no longer there.
        assertNotEquals("{\"1\":true}", bean.getData());
        assertEquals("{\"1\":true}", PublishMapper.decryptPublishWithLocalKey(bean, KEY).getData());

        CloudControlBean2_1 data21 = new CloudControlBean2_1();
        data21.setDevId("dev");
        data21.setDps(DPS);
        // For this form the encrypted result is a String, which is what decrypt takes back.
        String sent21 = PublishMapper.encryptPublishWithLocalKey2_1(PublishMapper.buildPublishBean2_1(2L, 5, data21), KEY);
        PublishBean2_1 got21 = PublishMapper.decryptPublishWithLocalKey2_1(sent21, KEY);
        assertEquals("dev", got21.getData().getDevId());
        assertEquals(DPS, got21.getData().getDps());
        // The first argument given to buildPublishBean2_1 returns as getT after decryption.
        assertEquals(2L, got21.getT());

        CloudControlBean2_2 data22 = new CloudControlBean2_2();
        data22.setDevId("gw");
        data22.setDps(DPS);
        // For this form the encrypted result is a byte array.
        byte[] sent22 = PublishMapper.encryptPublishWithLocalKey2_2(PublishMapper.buildPublishBean2_2(3L, 5, data22), KEY);
        PublishBean2_2 got22 = PublishMapper.decryptPublishWithLocalKey2_2(sent22, KEY);
        assertEquals(DPS, got22.getData().getDps());
        // The second argument given to buildPublishBean2_2 returns as the protocol.
        assertEquals(5, got22.getProtocol());
    }

    @Test
    public void signatureFollowsDataAndKey() {
        String sign = PublishMapper.generateIntranetSignature2_0("3.1", "data", KEY);
        assertEquals(16, sign.length());
        assertEquals(sign, PublishMapper.generateIntranetSignature2_0("3.1", "data", KEY));
        // Changing one character of the data, "data" to "datb", gives a different signature; so
        // does another key with the same data.
        assertNotEquals(sign, PublishMapper.generateIntranetSignature2_0("3.1", "datb", KEY));
        assertNotEquals(sign, PublishMapper.generateIntranetSignature2_0("3.1", "data", "fedcba9876543210"));
    }
}
