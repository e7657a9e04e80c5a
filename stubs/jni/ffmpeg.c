/*
 * Replacement for FFmpeg built as a library (libffmpeg). run(argc, argv) takes the arguments of
 * the ffmpeg command line and hands them on to Debian's ffmpeg program, then returns its exit
 * code (0 on success), as the library's own entry point does. argv[0] is the program name and
 * is replaced by "ffmpeg".
 */
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

int run(int argc, char **argv) {
    char **args = calloc((size_t) (argc > 0 ? argc : 1) + 1, sizeof(char *));
    if (args == NULL) {
        return -1;
    }
    args[0] = "ffmpeg";
    for (int i = 1; i < argc; i++) {
        args[i] = argv[i];
    }

    pid_t pid = fork();
    if (pid == 0) {
        /* No console here: ffmpeg must not wait for keys on the caller's input. */
        int devNull = open("/dev/null", O_RDONLY);
        if (devNull >= 0) {
            dup2(devNull, STDIN_FILENO);
            close(devNull);
        }
        execvp("ffmpeg", args);
        _exit(127);
    }
    free(args);
    if (pid < 0) {
        return -1;
    }

    int status;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) {
            return -1;
        }
    }
    if (WIFEXITED(status)) {
        return WEXITSTATUS(status);
    }
    return 128 + WTERMSIG(status);
}
