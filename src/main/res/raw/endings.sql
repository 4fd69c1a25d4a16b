6, 'in''', 'ing\b'
6, 'o''', '\bof\b'
6, 'an''', '\band\b'
