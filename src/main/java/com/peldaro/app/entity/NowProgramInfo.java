/*
 * Serializable program record with the same nine string fields as NextProgramInfo, each with a
 * plain getter and setter. It adds a toString that prints every field in declaration order. No
 * field is parsed or checked, so times, dates and state arrive exactly as they were set.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

public class NowProgramInfo implements Serializable {
	private String id;
	private String channel_id;
	private String name;
	private String play_time_begin;
	private String play_time_end;
	private String begin;
	private String end;
	private String play_state;
	/**
	 * ht_date is kept as an unparsed string.
	 */
	private String ht_date;
	public String getName() {
		return name;
	}
	public String getBegin() {
		return begin;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public String getEnd() {
		return end;
	}
	public String getHt_date() {
		return ht_date;
	}
	public String getId() {
		return id;
	}
	public String getPlay_state() {
		return play_state;
	}
	public String getPlay_time_begin() {
		return play_time_begin;
	}
	public String getPlay_time_end() {
		return play_time_end;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public void setHt_date(String ht_date) {
		this.ht_date = ht_date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPlay_state(String play_state) {
		this.play_state = play_state;
	}
	public void setPlay_time_begin(String play_time_begin) {
		this.play_time_begin = play_time_begin;
	}
	public void setPlay_time_end(String play_time_end) {
		this.play_time_end = play_time_end;
	}
	@Override
	public String toString() {
		// Built by concatenation, so unset fields print as the text null; a new object gives
		// NowProgramInfo [id=null, channel_id=null, ... , ht_date=null].
		return "NowProgramInfo [id=" + id + ", channel_id=" + channel_id
				+ ", name=" + name + ", play_time_begin=" + play_time_begin
				+ ", play_time_end=" + play_time_end + ", begin=" + begin
				+ ", end=" + end + ", play_state=" + play_state + ", ht_date="
				+ ht_date + "]";
	}
	
	
}
