/*
 * lingsAudio.c: a stand-in for the native player library liblingsAudio.
 * It does the player's real work (HTTP stream, states, recording) but
 * makes no sound, because there is no sound device here: the bytes it
 * reads are dropped, or written to the recording file while recording.
 * States go to galtatoAudio.callBackPlayerStatus(int): 16 connecting,
 * 128 + percent buffering, 1024 playing, 512 paused, +256 while
 * recording, 0 stopped.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>

#define BUFFER_SIZE	(64 * 1024)	/* body bytes buffered before playing */

static JavaVM *vm;
static jclass cls;	/* global reference to galtatoAudio */
static jmethodID status_id, url_id;

/* shared state, under mx */
static pthread_mutex_t mx = PTHREAD_MUTEX_INITIALIZER;
static int cur;		/* current session number */
static int active;	/* the current session has a stream open */
static int sock = -1;	/* its socket, once connected */
static int phase;	/* 16, 128 + percent or 1024 */
static int paused;
static FILE *rec_fp;	/* recording file, or NULL */

/* held while calling back, so that no older state arrives after a newer one */
static pthread_mutex_t cb_mx = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

/* calls back galtatoAudio.callBackPlayerUrl(url), or callBackPlayerStatus(st) if url is NULL */
static void callback(int st, jstring url)
{
	JNIEnv *env = NULL;

	if (!cls)
		return;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_EDETACHED)
		(*vm)->AttachCurrentThread(vm, (void *)&env, NULL);
	if (url)
		(*env)->CallStaticVoidMethod(env, cls, url_id, url);
	else
		(*env)->CallStaticVoidMethod(env, cls, status_id, (jint)st);
	if ((*env)->ExceptionCheck(env)) {	/* a throwing listener must not break the player */
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* reports url (or if NULL the state) of session sess, unless it is no longer current */
static void report(int sess, jstring url)
{
	int st, ok;

	pthread_mutex_lock(&cb_mx);
	pthread_mutex_lock(&mx);
	ok = sess == cur && active;
	st = (paused ? 512 : phase) | (rec_fp ? 256 : 0);
	pthread_mutex_unlock(&mx);
	if (ok)
		callback(st, url);
	pthread_mutex_unlock(&cb_mx);
}

/* ends session sess (any open one if sess is 0); 0 if it was gone already. Called with mx held */
static int end_session(int sess)
{
	if (!active || (sess && sess != cur))
		return 0;
	cur++;
	active = paused = 0;
	if (sock >= 0)
		shutdown(sock, SHUT_RDWR);	/* a blocked recv returns */
	sock = -1;
	if (rec_fp)
		fclose(rec_fp);
	rec_fp = NULL;
	return 1;
}

/* ends session sess (any open one if sess is 0) and reports 0, unless it was gone already */
static void finish(int sess)
{
	int was;

	pthread_mutex_lock(&cb_mx);
	pthread_mutex_lock(&mx);
	was = end_session(sess);
	pthread_mutex_unlock(&mx);
	if (was)
		callback(0, NULL);
	pthread_mutex_unlock(&cb_mx);
}

/* sets the phase of session sess and reports it if it changed */
static void set_phase(int sess, int ph)
{
	int changed;

	pthread_mutex_lock(&mx);
	changed = sess == cur && phase != ph;
	if (changed)
		phase = ph;
	pthread_mutex_unlock(&mx);
	if (changed)
		report(sess, NULL);
}

/* connects to http://host[:port][/path] and sends a GET; the socket, or -1 */
static int open_http(const char *url)
{
	char host[256], port[8], req[2400];
	const char *p;
	struct addrinfo hints = { 0 }, *res, *ai;
	struct timeval tv = { 30, 0 };
	int n, fd = -1;
	long pn = 80;

	if (strncasecmp(url, "http://", 7) != 0)
		return -1;
	url += 7;
	n = strcspn(url, ":/");
	if (n == 0 || n >= (int)sizeof(host))
		return -1;
	memcpy(host, url, n);
	host[n] = 0;
	p = url + n;
	if (*p == ':')
		pn = strtol(p + 1, (char **)&p, 10);
	if (pn <= 0 || pn > 65535 || (*p && *p != '/'))
		return -1;
	snprintf(port, sizeof(port), "%ld", pn);
	n = snprintf(req, sizeof(req), "GET %s HTTP/1.0\r\nHost: %s%s%s\r\nUser-Agent: lingsAudio\r\n\r\n",
		*p ? p : "/", host, pn == 80 ? "" : ":", pn == 80 ? "" : port);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (n >= (int)sizeof(req) || getaddrinfo(host, port, &hints, &res) != 0)
		return -1;
	for (ai = res; ai && fd < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(res);
	if (fd < 0)
		return -1;
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));	/* a stalled stream fails */
	if (send(fd, req, n, MSG_NOSIGNAL) != n) {
		close(fd);
		return -1;
	}
	return fd;
}

/* skips the response header lines (ICY ones too) up to the blank line; 0 if the status is 200 */
static int read_header(int fd)
{
	char line[1024], c, *p;
	int len = 0, lines = 0, ok = 0;

	while (recv(fd, &c, 1, 0) == 1 && lines < 200) {
		if (c != '\n') {
			if (c != '\r' && len < (int)sizeof(line) - 1)
				line[len++] = c;
			continue;
		}
		line[len] = 0;
		if (len == 0)
			return ok ? 0 : -1;
		if (lines++ == 0 && (p = strchr(line, ' ')))
			ok = atoi(p + 1) == 200;	/* HTTP/1.x 200 or ICY 200 */
		len = 0;
	}
	return -1;
}

/* starts recording into path, or stops if path is NULL, and reports the new state */
static void set_rec(const char *path)
{
	int my;

	pthread_mutex_lock(&mx);
	my = cur;
	if (rec_fp)
		fclose(rec_fp);
	rec_fp = path && active ? fopen(path, "wb") : NULL;
	pthread_mutex_unlock(&mx);
	report(my, NULL);
}

JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_setJNIEnv(JNIEnv *env, jobject thiz)
{
	if (cls)
		return;
	(*env)->GetJavaVM(env, &vm);
	cls = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
	status_id = (*env)->GetStaticMethodID(env, cls, "callBackPlayerStatus", "(I)V");
	url_id = (*env)->GetStaticMethodID(env, cls, "callBackPlayerUrl", "(Ljava/lang/String;)V");
}

/* plays url until the stream ends or stopPlayer; the flags only matter to a real decoder */
JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_mainThreadSL(JNIEnv *env, jobject thiz,
	jstring jurl, jint streamFlag, jint encFlag)
{
	char url[2048] = "", buf[16384];
	const char *s = (*env)->GetStringUTFChars(env, jurl, NULL);
	int my, fd, ok, p, n;
	long total = 0;

	if (!s)
		return;
	if (strlen(s) < sizeof(url))
		strcpy(url, s);
	(*env)->ReleaseStringUTFChars(env, jurl, s);

	pthread_mutex_lock(&mx);
	end_session(0);	/* a stream still open is dropped without a word */
	my = ++cur;
	active = 1;
	phase = 16;
	pthread_mutex_unlock(&mx);
	report(my, jurl);
	report(my, NULL);

	fd = open_http(url);
	pthread_mutex_lock(&mx);
	ok = fd >= 0 && my == cur;
	if (ok)
		sock = fd;
	pthread_mutex_unlock(&mx);
	if (ok && read_header(fd) == 0) {
		set_phase(my, 128);
		for (;;) {
			pthread_mutex_lock(&mx);
			ok = my == cur;
			p = paused;
			pthread_mutex_unlock(&mx);
			if (!ok)
				break;
			if (p) {
				usleep(20000);
				continue;
			}
			n = recv(fd, buf, sizeof(buf), 0);
			if (n < 0 && errno == EINTR)
				continue;
			if (n <= 0)
				break;
			/* no sound device: the bytes only go to the recording */
			pthread_mutex_lock(&mx);
			if (my == cur && rec_fp)
				fwrite(buf, 1, n, rec_fp);
			pthread_mutex_unlock(&mx);
			if (total < BUFFER_SIZE) {
				total += n;
				set_phase(my, total >= BUFFER_SIZE ? 1024 : 128 + (int)(total * 100 / BUFFER_SIZE));
			}
		}
	}
	finish(my);	/* reports 0 only if this session is still current */
	if (fd >= 0)
		close(fd);
}

JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_rec(JNIEnv *env, jobject thiz, jstring jpath)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);

	if (path) {
		set_rec(path);
		(*env)->ReleaseStringUTFChars(env, jpath, path);
	}
}

JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_stoppedRec(JNIEnv *env, jobject thiz)
{
	set_rec(NULL);
}

/* toggles pause while a stream is open; lingsPlayer calls it again to resume */
JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_pausePlayer(JNIEnv *env, jobject thiz)
{
	int my;

	pthread_mutex_lock(&mx);
	my = cur;
	if (active)
		paused = !paused;
	pthread_mutex_unlock(&mx);
	report(my, NULL);
}

JNIEXPORT void JNICALL Java_com_galtato_galtatoAudio_stopPlayer(JNIEnv *env, jobject thiz)
{
	finish(0);
}
