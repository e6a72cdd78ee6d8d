#!/bin/bash
# Puts the classes of the AARs that Maven copied to target/aar on the class path, and makes R and
# the resource package (target/resources.ap_) from src/main/res and the AARs' res with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
top=$PWD
res=()
packages=
for scope in main test; do
    classes=$top/target/classes
    [ $scope = test ] && classes=$top/target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$top/${aar%.aar}
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$top/$aar")
        [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
