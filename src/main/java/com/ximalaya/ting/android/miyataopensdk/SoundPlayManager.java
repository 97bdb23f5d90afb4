/*
 * Listens to the player as a single shared instance and acts on each track switch. It sends play
 * statistics, then schedules updateCurrentSound, which stores the playing track's info and may
 * show the audition-over dialog over MainActivity. It also keeps a most-recent-first history of up
 * to ten tracks, stored as JSON in shared preferences. attach must run before any events arrive,
 * and detach stops them. The flags auditionPending and skipNotify are set from outside and change
 * how the next switch is handled.
 */
package com.ximalaya.ting.android.miyataopensdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.adapter.dialog.AudioAuditionOverDialog;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.ActivityTracker;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.TaskScheduler;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.VipUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DataCallback;
import com.ximalaya.ting.android.miyataopensdk.framework.util.NetworkUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.LinkedList;
import java.util.List;

public class SoundPlayManager implements IXmPlayerStatusListener {
    /**
     * Null until loadHistory first runs, from onSoundSwitch or getHistory; index 0 is the most
     * recent entry.
     */
    private LinkedList<Track> historyTracks;

    private SoundPlayManager() {

    }

    /**
     * The holder class loads on the first call, so the instance is built lazily; class
     * initialization lets only one instance be created across threads.
     */
    public static SoundPlayManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void attach(){
        // Takes the player from the application context so no activity is held; the listener set
        // here feeds every callback below.
        playerManager = XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext());
        playerManager.addPlayerStatusListener(this);
    }

    public void detach(){
        if(playerManager != null){
            playerManager.removePlayerStatusListener(this);
            playerManager = null;
        }
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    /**
     * While true, scheduled updates wait 3000 ms instead of 0, and showAuditionDialog returns
     * without showing anything.
     */
    private boolean auditionPending = false;
    /**
     * Drops the update for only one switch, because onSoundSwitch resets it to false after every
     * switch.
     */
    private boolean skipNotify = false;

    public void setAuditionPending(boolean pending){
        auditionPending = pending;
    }

    public boolean getAuditionPending(){
        return auditionPending;
    }

    public void setSkipNotify(boolean skip){
        skipNotify = skip;
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
        if (newModel instanceof Track) {
            Track track = (Track) newModel;

            //频道场景的播放统计
            if(track.getChannelId()>0 && !TextUtils.isEmpty(track.getSceneId())){
                StatisticsReporter.getInstance().report(String.valueOf(track.getAlbumId()),String.valueOf(track.getDataId()),2,track.getChannelId(),null);
                StatisticsReporter.getInstance().report(String.valueOf(track.getAlbumId()),String.valueOf(track.getDataId()),0,3,null);
            }else {
                if (track.getAlbum() != null) {
                    //专辑播放统计
                    StatisticsReporter.getInstance().report(String.valueOf(track.getAlbum().getAlbumId()), String.valueOf(track.getDataId()), track.getBusinessType(), 0, currentAlbum);
                    // A second report goes out only when both tracks have albums and the album ids
                    // differ.
                    if (oldModel instanceof Track) {
                        Track preTrack = (Track) oldModel;
                        if (preTrack.getAlbum() != null && preTrack.getAlbum().getAlbumId() != track.getAlbum().getAlbumId()) {
                            //专辑切换统计
                            StatisticsReporter.getInstance().report(String.valueOf(track.getAlbum().getAlbumId()), String.valueOf(track.getDataId()), 0, 3, currentAlbum);
                        }
                    }
                }
            }
        }
        // This is scheduled before the Track check, so a switch to null still reaches
        // updateCurrentSound's end-of-playback branch.
        if(!skipNotify){
            TaskScheduler.postDelayed(() -> {
                updateCurrentSound(newModel, oldModel);
            }, auditionPending ? 3000 : 0);
        }
        skipNotify = false;
        if(!(newModel instanceof Track)){
            return;
        }

        if (historyTracks == null) {
            loadHistory();
        }
        Track track = (Track) newModel;
        // Tracks with an empty title are never added to history.
        if (!TextUtils.isEmpty(track.getTrackTitle())) {
            Track targetInHistory = null;
            for (Track historyTrack : historyTracks) {
                // A track matches on the same album id, when both albums are set, or on the same
                // data id. Only the first match is removed, so each album keeps one entry.
                // Example: [album A track 5, album B track 9] plus album A track 6 gives [A 6, B
                // 9].
                if ((historyTrack.getAlbum() != null && track.getAlbum() != null
                        && (historyTrack.getAlbum().getAlbumId() == track.getAlbum().getAlbumId()))
                        || historyTrack.getDataId() == track.getDataId()) {
                    targetInHistory = historyTrack;
                    break;
                }
            }
            if (targetInHistory != null) {
                historyTracks.remove(targetInHistory);
            }
            historyTracks.add(0, track);
            // Drops from the oldest end, so a full list of 10 plus one new entry drops the
            // eleventh.
            while (historyTracks.size() > 10) {
                historyTracks.removeLast();
            }
            saveHistory();
        }
    }

    /**
     * Written by updateCurrentSound and SoundInfoCallback, and read by showAuditionDialog and
     * getCurrentSoundInfo.
     */
    PlayingSoundInfo currentSoundInfo;

    private void updateCurrentSound(PlayableModel newSound, PlayableModel oldSound) {
        // A null new sound after a Track means playback moved to nothing. If that track was an
        // audition and the player is stopped, its info is kept and the dialog is shown in silent
        // mode; otherwise the info is cleared.
        if (null == newSound && oldSound instanceof Track) {
            Track track = (Track) oldSound;
            if (track.isAudition() && playerManager.getPlayerStatus() == XmPlayerManager.STATUS_STOPPED) {
                currentSoundInfo = PlayingSoundInfo.trackToSoundInfo(track);
                showAuditionDialog(true);
            } else {
                currentSoundInfo = null;
            }
        } else if (newSound instanceof Track) {
            currentSoundInfo = PlayingSoundInfo.trackToSoundInfo((Track) newSound);
            showAuditionDialog(false);
        }
    }

    final void showAuditionDialog(boolean silent) {
        if (currentSoundInfo == null || getAuditionPending() ||
                !(ActivityTracker.INSTANCE.getTopActivity() instanceof MainActivity)
        ) {
            return;
        }
        // When not silent, any free, authorized, sample or unpaid sign skips the dialog. In either
        // mode, a VIP on a vip-free track, or a vip-only track while vip-free is hidden, also
        // skips it.
        if (
                (!silent && (currentSoundInfo.isSample || currentSoundInfo.sampleDuration > 0 || currentSoundInfo.isAuthorized || !currentSoundInfo.isPaid || currentSoundInfo.isFree))
                        ||
                        (VipUtils.isVip() && currentSoundInfo.vipFreeListen)
                        ||
                        (currentSoundInfo.vipUniqueListen && HomePageConfigModel.hideVipFree())
        ) {
            return;
        }
        // Dismisses any earlier dialog first so that two never stack.
        if (auditionDialog != null && !auditionDialog.isDetached()) {
            auditionDialog.dismiss();
        }
        // The cast holds because the first check already returned unless the top activity is a
        // MainActivity.
        MainActivity activity = (MainActivity) ActivityTracker.INSTANCE.getTopActivity();
        // Requires both a network connection and a live activity.
        boolean canShowDialog = NetworkUtils.isNetworkAvailable(XmUISdk.getInstance().getAppContext()) && !activity.isDestroyed();
        if (canShowDialog) {
            auditionDialog = AudioAuditionOverDialog.newInstance(silent);
            auditionDialog.show(activity.getSupportFragmentManager(), "AudioAuditionOverDialog");
        }
    }

    private AudioAuditionOverDialog auditionDialog;

    public PlayingSoundInfo getCurrentSoundInfo() {
        return currentSoundInfo;
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    /**
     * Passed to album statistics in onSoundSwitch; set it with setCurrentAlbum so the player gets
     * the JSON copy too.
     */
    public Album currentAlbum;
    private XmPlayerManager playerManager;

    public void setCurrentAlbum(Album album){
        currentAlbum = album;
        if(playerManager != null){
            playerManager.setCurAlbumForUISDK(new Gson().toJson(album));
        }
    }

    private static class InstanceHolder{
        static SoundPlayManager INSTANCE = new SoundPlayManager();
    }

    /**
     * Removes by Track equality from the in-memory list only; the stored JSON is rewritten at the
     * next saveHistory.
     */
    public void removeFromHistory(List<Track> tracks){
        if(tracks == null || tracks.size() == 0){
            return;
        }
        for(Track track: tracks){
            historyTracks.remove(track);
        }
    }

    /**
     * Appends the stored list to whatever is already in memory; when nothing is stored, Gson
     * yields null and nothing is added.
     */
    private void loadHistory(){

        if(historyTracks == null){
            historyTracks= new LinkedList<>();
        }
        String localHistory= SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getString("key_local_history_list");
        Gson gson=new Gson();
        List<Track> localList=gson.fromJson(localHistory,new TypeToken<List<Track>>(){}.getType());
        if (localList!=null&&localList.size()>0){
            historyTracks.addAll(localList);
        }
    }

    private void saveHistory() {
        // A copy goes to the async serializer, so a later switch can't change it while it is written.
        LinkedList<Track> trackList = new LinkedList<>(historyTracks);

        AsyncGson gson = new AsyncGson<>();

        // Serialization finishes asynchronously, and the preference is written only in postResult;
        // when serialization fails, the stored list stays as it was.
        gson.toJson(trackList, new AsyncGson.IResult() {
            @Override
            public void postResult(final Object result) {
                save((String) result);
            }

            public void save(String jsonString) {
                SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveString("key_local_history_list",jsonString);
            }

            @Override
            public void postException(Exception e) {

            }

        });
    }

    /**
     * Returns the live list rather than a copy, so callers' changes alter the history itself.
     */
    public List<Track> getHistory(){
        if(historyTracks == null){
            loadHistory();
        }
        return historyTracks;
    }

    /**
     * Sets owner and audition before use; audition becomes the silent argument, and an error
     * clears the owner's sound info.
     */
    static class SoundInfoCallback implements DataCallback {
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
        public void onError(int code, String message) {
            owner.currentSoundInfo = null;
        }


    }
}
