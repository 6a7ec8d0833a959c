package com.peldaro.app.entity;

/**
 * A group of albums (AlbumActivity: entry 0 feeds the header pager, entry 1 the rows). Same
 * shape as CategoryCommList.
 */
public class AlbumList extends CategoryCommList {
}
