/*
 * Carries a package list result: a describe text plus a list of PackageInfo entries, each holding
 * a child count, description, due time, money, package id and space. PackageDescribe, with its
 * nested PackageDescribeContent, models a titled list of rows that each pair a name with several
 * string values. Both nested classes are inner (non-static) classes, so by Java rules an instance
 * can only be created with new through an enclosing outer instance.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 空间套餐结果数据
 */
public class PackageResult {

    private String describe;
    private List<PackageInfo> results;

    public String getDescribe() {
        return describe;
    }

    public List<PackageInfo> getResults() {
        return results;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setResults(List<PackageInfo> results) {
        this.results = results;
    }

    /**
     * An inner class, so each PackageDescribe is tied to a PackageResult instance; title and
     * content start as null.
     */
    public class PackageDescribe{

        private List<PackageDescribeContent> content;
        private String title;

        public List<PackageDescribeContent> getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(List<PackageDescribeContent> content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public class PackageDescribeContent{

            private String name;
            /**
             * Each row maps one name to a list of strings, so one name can carry several values;
             * the list stays null when it has never been set.
             */
            private List<String> value;

            public String getName() {
                return name;
            }

            public List<String> getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(List<String> value) {
                this.value = value;
            }
        }
    }

    public class PackageInfo{

        private int child_num;
        private String describe;
        private int due_time;
        /**
         * money and space are long while child_num and due_time are int; no unit conversion or
         * range check happens in this class.
         */
        private long money;
        private String package_id;
        private long space;

        public int getChildNum() {
            return child_num;
        }

        public String getDescribe() {
            return describe;
        }

        public int getDueTime() {
            return due_time;
        }

        public long getMoney() {
            return money;
        }

        public String getPackageId() {
            return package_id;
        }

        public long getSpace() {
            return space;
        }

        public void setChildNum(int childNum) {
            this.child_num = childNum;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDueTime(int dueTime) {
            this.due_time = dueTime;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public void setPackageId(String packageId) {
            this.package_id = packageId;
        }

        public void setSpace(long space) {
            this.space = space;
        }

        /**
         * The text lists package_id, money, child_num, space and due_time, and leaves out
         * describe.
         */
        @Override
        public String toString() {
            return "PackageInfo{" +
                    "package_id='" + package_id + '\'' +
                    ", money=" + money +
                    ", child_num=" + child_num +
                    ", space=" + space +
                    ", due_time=" + due_time +
                    '}';
        }
    }
}
