/*
 * Handles radio play and pause on this TopWaySystem platform with direct mTwUtil writes, passing
 * every other order to the base class.
 */
package com.quamedex.bases.system.tw.platform

import com.quamedex.bases.system.tw.TopWaySystem
import com.quamedex.bases.system.tw.TwCmd
import app.media.MediaControlOrder

class TS7: TopWaySystem()
{
    override fun ctrlLocalRadio(order: MediaControlOrder, playOnRnd: Boolean): Boolean
    {
        return when
        {
            order == MediaControlOrder.Play ->
            {
                this.requestRadioSource(mTwUtil, playOnRnd)
                {
                    mTwUtil.write(40458, 0x05)
                }
                true
            }
            order == MediaControlOrder.Pause ->
            {
                // Pause sends the source write before the radio write; both handled branches
                // return true without checking either write.
                mTwUtil.write(TwCmd.AudioVideoSource.receiveId, 0xC0, 0)
                mTwUtil.write(40458, 0x06)
                true
            }
            else -> super.ctrlLocalRadio(order, playOnRnd)
        }
    }
}
