/*
 * Serializable holder for one program entry's identifier, descriptive text, name and play and
 * share URLs, each defaulting to an empty string.
 */
package com.privilin.color.ring.player;

import java.io.Serializable;

public class BaseData extends Object implements Serializable{

		public String id = "";
		
		public String introduction = "";
		
		public String intro = "";
		
		public String name = "";
		
		public String url = "";
		
		public String share_play_url = "";
		
		
		public String typeStr = "";
		
}
