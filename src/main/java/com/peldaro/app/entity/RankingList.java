package com.peldaro.app.entity;

/**
 * Element of the ranking reply (type 1005). Nothing reads its content.
 */
public class RankingList {
}
