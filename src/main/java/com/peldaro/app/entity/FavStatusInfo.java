package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * Element of RankingFavList.FavStatusList (types 1019/86). Nothing reads its content.
 */
public class FavStatusInfo implements Serializable {
}
