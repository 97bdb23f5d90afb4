/*
 * Stores the loaded PlayingSoundInfo on the owning SoundPlayManager and asks it to show the
 * audition dialog; owner and audition must be set before either callback fires.
 */
package com.ximalaya.ting.android.miyataopensdk;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DataCallback;

class SoundPlayManager$1 implements DataCallback {
    boolean audition;
    SoundPlayManager owner;


    @Override
    public void onSuccess(Object result) {
        setSoundInfo((PlayingSoundInfo) result);
    }

    public void setSoundInfo(PlayingSoundInfo info) {
        owner.currentSoundInfo = info;
        owner.showAuditionDialog(audition);
    }

    @Override
    public void onError(int i, String s) {
        // On failure the owner's sound info is cleared, so a later showAuditionDialog returns
        // without showing anything.
        owner.currentSoundInfo = null;
    }


}
