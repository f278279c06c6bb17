#!/usr/bin/env bash
# Builds the MIDlet, starts the game-server stand-in on the port in game.jad, then the MIDlet in
# MicroEmulator's window; the stand-in stops when the emulator closes.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
port=$(sed -n 's/^Server-Port: *//p' game.jad | tr -d '\r')
java -cp "$cp" gameserver.RelayServer "$port" &
relay=$!
trap 'kill $relay' EXIT
java -cp "$cp" org.microemu.app.Main --propertiesjad game.jad Game.GameMidlet
