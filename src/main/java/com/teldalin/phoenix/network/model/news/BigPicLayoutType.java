/*
 * Marks a big picture entry as either a picture or an advert.
 */
package com.teldalin.phoenix.network.model.news;

import java.io.Serializable;

public enum BigPicLayoutType implements Serializable {
    BIG_PIC,
    ADVERT,
}
