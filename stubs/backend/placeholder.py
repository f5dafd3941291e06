#!/usr/bin/env python3
"""Writes a plain solid-colour placeholder PNG for the stand-in back-end's images/ (python3 zlib; no drawing).

    python3 stubs/backend/placeholder.py NAME.png WIDTHxHEIGHT RRGGBB
"""

import os
import struct
import sys
import zlib


def solid_png(a_width, a_height, a_rgb):
	def chunk(a_type, a_data):
		return struct.pack(">I", len(a_data)) + a_type + a_data + struct.pack(">I", zlib.crc32(a_type + a_data))
	l_row = b"\x00" + bytes.fromhex(a_rgb) * a_width
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", a_width, a_height, 8, 2, 0, 0, 0)) +
		chunk(b"IDAT", zlib.compress(l_row * a_height, 9)) + chunk(b"IEND", b""))


if __name__ == "__main__":
	l_width, l_height = (int(n) for n in sys.argv[2].split("x"))
	with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "images", sys.argv[1]), "wb") as l_file:
		l_file.write(solid_png(l_width, l_height, sys.argv[3]))
