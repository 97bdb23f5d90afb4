/*
 * One news channel; the constructor sets only id and name, which leaves recommend and status null.
 */
package com.teldalin.phoenix.network.model.news;

public class ChannelInfo {
    public String id;
    public String name;
    public String recommend;
    public String status;

    public ChannelInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
