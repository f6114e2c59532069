#!/bin/bash
# Makes the toolchain assets that SetupTask/BusyBoxInstaller unpack, from this machine's Debian packages
# (busybox-static, openjdk-17-jdk-headless, maven, astyle, xz-utils, unzip), after copying src/main/assets/*.
# Usage: make-assets.sh <outAssetsDir> <classesDir> <gsonJar>   (called by the Maven build at process-classes)
# Each archive is extracted with `busybox tar -xvJ` inside its target dir:
#   finalpackage_arm64.tar.xz -> files dir           (bin/java, bin/javac, bin/jshell, bin/astyle, lib/)
#   jdt-server.tar.xz         -> files/languageserver (plugins/<launcher jar> = langserver.Main + gson, config_linux/)
#   mvn.tar.xz                -> files dir           (apache-maven-3.6.0/bin/mvn)
#   home.tar.xz               -> getDir("HOME")      (.m2/settings.xml: this machine's local repository)
#   nailgun_arm64.tar.xz      -> files/apache-maven-3.6.0 (bin/mvn-ng-server, bin/mvn-ng, bin/javac-ng)
# An archive is made again only when the script (or, for jdt-server, its classes or gson) is newer.
set -euo pipefail

out=$1 classes=$2 gson=$3
root=$(cd "$(dirname "$0")/.." && pwd)
self="$root/scripts/make-assets.sh"
stage="$(dirname "$out")/asset-stage"
launcher=org.eclipse.equinox.launcher_1.5.200.v20180922-1751.jar

mkdir -p "$out"
if [ -d "$root/src/main/assets" ]; then cp -R -p -u "$root/src/main/assets/." "$out/"; fi
cp -p -u /bin/busybox "$out/busybox"

# up_to_date ARCHIVE INPUT...: the archive exists and no input is newer
up_to_date() {
    local archive=$1; shift
    [ -f "$archive" ] && [ -z "$(find "$@" -newer "$archive" -print -quit 2>/dev/null)" ]
}

# wrapper FILE LINE...: an executable sh script
wrapper() {
    local file=$1; shift
    mkdir -p "$(dirname "$file")"
    { echo '#!/bin/sh'; printf '%s\n' "$@"; } > "$file"
    chmod 755 "$file"
}

# pack NAME: tar.xz of the stage dir NAME's entries (no "./" entry, which would reset the target dir) into the assets
pack() {
    (cd "$stage/$1" && tar -cJf "$out/$1.tar.xz" $(ls -A))
}

if ! up_to_date "$out/finalpackage_arm64.tar.xz" "$self"; then
    rm -rf "$stage/finalpackage_arm64"; d="$stage/finalpackage_arm64"
    for tool in java javac jshell astyle; do wrapper "$d/bin/$tool" "exec /usr/bin/$tool \"\$@\""; done
    mkdir -p "$d/lib"
    pack finalpackage_arm64
fi

if [ ! -d "$classes/langserver" ]; then echo "make-assets: warning: $classes/langserver missing; jdt-server holds gson only" >&2; fi
if ! up_to_date "$out/jdt-server.tar.xz" "$self" "$gson" "$classes/langserver"; then
    rm -rf "$stage/jdt-server" "$stage/jdt-jar"; d="$stage/jdt-server"
    mkdir -p "$d/plugins" "$d/config_linux" "$stage/jdt-jar"
    unzip -q -o "$gson" -x 'META-INF/*' module-info.class -d "$stage/jdt-jar"
    if [ -d "$classes/langserver" ]; then cp -R "$classes/langserver" "$stage/jdt-jar/"; fi
    jar --create --file "$d/plugins/$launcher" --main-class langserver.Main -C "$stage/jdt-jar" .
    pack jdt-server
fi

if ! up_to_date "$out/mvn.tar.xz" "$self"; then
    rm -rf "$stage/mvn"
    # The settings in $HOME/.m2 (home.tar.xz) point Maven at this machine's repository.
    wrapper "$stage/mvn/apache-maven-3.6.0/bin/mvn" \
        '[ -f "$HOME/.m2/settings.xml" ] && set -- -s "$HOME/.m2/settings.xml" "$@"' \
        'exec /usr/bin/mvn "$@"'
    pack mvn
fi

repo="$HOME/.m2/repository"
if ! up_to_date "$out/home.tar.xz" "$self" || ! grep -qsxF "$repo" "$stage/home.repo"; then
    rm -rf "$stage/home"; mkdir -p "$stage/home/.m2"
    cat > "$stage/home/.m2/settings.xml" <<EOF
<settings>
  <localRepository>$repo</localRepository>
</settings>
EOF
    pack home
    echo "$repo" > "$stage/home.repo"
fi

if ! up_to_date "$out/nailgun_arm64.tar.xz" "$self"; then
    rm -rf "$stage/nailgun_arm64"; d="$stage/nailgun_arm64/bin"
    # Stand-in for the nailgun server: marks its socket path with a plain file and stays, one process with the
    # path in its command line, until its stdin closes.
    wrapper "$d/mvn-ng-server" ': > "$1"' 'while read -r line; do :; done'
    wrapper "$d/mvn-ng" 'exec "$(dirname "$0")/mvn" "$@"'
    wrapper "$d/javac-ng" 'exec /usr/bin/javac "$@"'
    pack nailgun_arm64
fi
