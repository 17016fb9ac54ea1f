/*
 * Models a list of recommended entries, each with a layout type, cover image, scheme link, title,
 * author, description and book id. Besides the getter and setter for that list, the class keeps a
 * ready-made JSON text in the static recommend field. The keys in that text match the field names
 * of RecommendListBean one to one, so the data can be turned into these objects by mapping keys to
 * fields.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class RecommendBean {
    /**
     * 	模拟推荐书籍数据
     */

    private List<RecommendListBean> recommendList;


    /**
     * Public, static and not final, so any code can replace it. It holds four entries, all with
     * layoutType 2 and bookId values "0" to "3"; the first three share one scheme and title, while
     * the fourth has its own scheme, title and author.
     */
    public static String recommend = "{\n" +
            "\t\t\"recommendList\": [{\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://cdn.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"0\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://cdn.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"1\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://cdn.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"2\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://cdn.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10125\",\n" +
            "\t\t\t\"title\": \"糖婚\",\n" +
            "\t\t\t\"author\": \"蒋离子\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"3\"\n" +
            "\t\t}]\n" +
            "\t}";

    /**
     * Returns null until setRecommendList is called; the list is returned as stored, not copied.
     */
    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * One recommended entry. Every field except layoutType is a String, so bookId comes back as
     * text such as "0".
     */
    public static class RecommendListBean {
        /**
         * layoutType : 2
         * coverImage : https://cdn.example/images/voiced/l10104.png
         * scheme : fread://fyreader?type=audioBookDetail&id=10102
         * title : 自修吾到
         * author : 大话西游
         * desc : 简介
         * bookId : 0
         */

        private int layoutType;
        private String coverImage;
        private String scheme;
        private String title;
        private String author;
        private String desc;
        private String bookId;

        /**
         * An int, so it defaults to 0 when never set or when a mapper finds no value.
         */
        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }
    }
}
