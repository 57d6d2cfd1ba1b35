/*
 * Stand-in for the file-crypto native library of FileCryptoManager, whose real library is not
 * available. Built by the Maven build with gcc (see pom.xml). It does the work the Java side
 * expects, with a simple stream cipher:
 *   file = 64-byte header + ciphertext
 *   header: "NFCSTUB1", 16 hex chars of the key check, ':', the 16-byte file id (bytes 25-40),
 *           23 spaces
 *   file key = hex of FNV-1a-64 over certificate|guid|record id (the string encrypt returns; the
 *              key-server stand-in derives the same from the file id)
 *   ciphertext = plaintext XOR an xorshift64* keystream seeded from the file key
 * All reads and writes are positional, so the descriptors' offsets stay where they were.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define HEADER_SIZE 64
#define ID_OFFSET 25
#define BLOCK 65536

static const char MAGIC[8] = {'N', 'F', 'C', 'S', 'T', 'U', 'B', '1'};

static uint64_t fnv(uint64_t hash, const char *text) {
    for (; *text; text++) {
        hash ^= (unsigned char) *text;
        hash *= 1099511628211ULL;
    }
    return hash;
}

static void to_hex(uint64_t value, char *out) {
    static const char digits[] = "0123456789abcdef";
    for (int i = 15; i >= 0; i--, value >>= 4) {
        out[i] = digits[value & 15];
    }
    out[16] = 0;
}

static uint64_t check_of(const char *file_key) {
    return fnv(fnv(14695981039346656037ULL, "check|"), file_key);
}

/* XORs the keystream into buf: one xorshift64* step per byte, so the state carries on between blocks. */
static void apply_stream(uint64_t *state, unsigned char *buf, ssize_t n) {
    for (ssize_t i = 0; i < n; i++) {
        *state ^= *state >> 12;
        *state ^= *state << 25;
        *state ^= *state >> 27;
        buf[i] ^= (unsigned char) ((*state * 2685821657736338717ULL) >> 56);
    }
}

static uint64_t stream_seed(const char *file_key) {
    uint64_t seed = fnv(fnv(14695981039346656037ULL, "stream|"), file_key);
    return seed ? seed : 1;
}

/* Copies src from `from` to dst at `to`, through the keystream when state is given. */
static int transfer(int src, off_t from, int dst, off_t to, uint64_t *state) {
    unsigned char buf[BLOCK];
    ssize_t n;
    while ((n = pread(src, buf, BLOCK, from)) > 0) {
        if (state) {
            apply_stream(state, buf, n);
        }
        if (pwrite(dst, buf, n, to) != n) {
            return 0;
        }
        from += n;
        to += n;
    }
    return n == 0 && ftruncate(dst, to) == 0;
}

static int read_header(int fd, unsigned char *header) {
    return pread(fd, header, HEADER_SIZE, 0) == HEADER_SIZE && memcmp(header, MAGIC, sizeof MAGIC) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_norritro_android_agent_filecrypto_FileCryptoManager_copy(
        JNIEnv *env, jobject self, jint src, jint dst) {
    return transfer(src, 0, dst, 0, NULL) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_norritro_android_agent_filecrypto_FileCryptoManager_seek(
        JNIEnv *env, jobject self, jint fd, jint position) {
    return (jint) lseek(fd, position, SEEK_SET);
}

JNIEXPORT jbyteArray JNICALL Java_com_norritro_android_agent_filecrypto_FileCryptoManager_getFileHeader(
        JNIEnv *env, jobject self, jint fd) {
    unsigned char header[HEADER_SIZE];
    if (!read_header(fd, header)) {
        return NULL;
    }
    jbyteArray result = (*env)->NewByteArray(env, HEADER_SIZE);
    (*env)->SetByteArrayRegion(env, result, 0, HEADER_SIZE, (const jbyte *) header);
    return result;
}

/* Encrypts the plain src into dst under the key of (certificate, guid, record id); returns that key. */
JNIEXPORT jstring JNICALL Java_com_norritro_android_agent_filecrypto_FileCryptoManager_encrypt(
        JNIEnv *env, jobject self, jint dst, jint src, jstring certificate, jstring record_id,
        jstring file_name, jstring format, jstring guid, jstring digest) {
    const char *cert = (*env)->GetStringUTFChars(env, certificate, NULL);
    const char *id = (*env)->GetStringUTFChars(env, record_id, NULL);
    const char *secret = (*env)->GetStringUTFChars(env, guid, NULL);
    char file_key[17] = {0};
    unsigned char header[HEADER_SIZE];
    int ok = strlen(id) == 32;
    memset(header, ' ', HEADER_SIZE);
    memcpy(header, MAGIC, sizeof MAGIC);
    for (int i = 0; ok && i < 16; i++) {
        unsigned int byte;
        ok = sscanf(id + 2 * i, "%2x", &byte) == 1;
        header[ID_OFFSET + i] = (unsigned char) byte;
    }
    if (ok) {
        to_hex(fnv(fnv(fnv(fnv(fnv(14695981039346656037ULL, cert), "|"), secret), "|"), id), file_key);
        to_hex(check_of(file_key), (char *) header + 8);
        header[24] = ':';
        uint64_t state = stream_seed(file_key);
        ok = ftruncate(dst, 0) == 0 && pwrite(dst, header, HEADER_SIZE, 0) == HEADER_SIZE
                && transfer(src, 0, dst, HEADER_SIZE, &state);
    }
    (*env)->ReleaseStringUTFChars(env, certificate, cert);
    (*env)->ReleaseStringUTFChars(env, record_id, id);
    (*env)->ReleaseStringUTFChars(env, guid, secret);
    return ok ? (*env)->NewStringUTF(env, file_key) : NULL;
}

/* 1: decrypted; 0: wrong key; -1: not an encrypted file; -2: read or write failed. */
JNIEXPORT jint JNICALL Java_com_norritro_android_agent_filecrypto_FileCryptoManager_decrypt(
        JNIEnv *env, jobject self, jint src, jint dst, jstring key) {
    unsigned char header[HEADER_SIZE];
    char check[17];
    if (!read_header(src, header)) {
        return -1;
    }
    const char *file_key = (*env)->GetStringUTFChars(env, key, NULL);
    to_hex(check_of(file_key), check);
    uint64_t state = stream_seed(file_key);
    (*env)->ReleaseStringUTFChars(env, key, file_key);
    if (memcmp(check, header + 8, 16) != 0) {
        return 0;
    }
    return transfer(src, HEADER_SIZE, dst, 0, &state) ? 1 : -2;
}
