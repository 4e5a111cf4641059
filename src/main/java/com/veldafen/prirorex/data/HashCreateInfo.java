/*
 * Builds a request body that lists file hashes, each with a name, a hash value and an algorithm
 * code.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 上传哈希存证的请求体
 */
public class HashCreateInfo {

    private List<HashInfo> hash_info;

    public void setHashInfo(List<HashInfo> hashInfo) {
        this.hash_info = hashInfo;
    }

    /**
     * 一条哈希：文件名、哈希值、算法（"3" SHA-256，"4" SHA-512）
     */
    public class HashInfo {
        private String name;
        private String hash;
        private String hash_type;

        public HashInfo(String name, String hash) {
            this.name = name;
            this.hash = hash;
        }

        /**
         * hash_type stays null unless this is called.
         */
        public void setHashType(String hashType) {
            this.hash_type = hashType;
        }
    }
}
