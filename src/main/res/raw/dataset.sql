0, 6, 'ahoy', 'hello', 1
0, 6, 'ahoy', 'hi', 1
0, 6, 'avast', 'hey', 1
0, 6, 'avast', 'stop', 1
0, 6, 'aye', 'yes', 1
0, 6, 'aye', 'yeah', 1
0, 6, 'nay', 'no', 1
0, 6, 'me', 'my', 1
0, 6, 'ye', 'you', 1
0, 6, 'yer', 'your', 1
0, 6, 'yerself', 'yourself', 1
0, 6, 'be', 'is', 1
0, 6, 'be', 'are', 1
0, 6, 'be', 'am', 1
0, 6, 'th''', 'the', 1
0, 6, '''em', 'them', 1
0, 6, 'matey', 'friend', 1
0, 6, 'mateys', 'friends', 1
0, 6, 'swab', 'man', 1
0, 6, 'swabs', 'men', 1
0, 6, 'wench', 'woman', 1
0, 6, 'lass', 'girl', 1
0, 6, 'lad', 'boy', 1
0, 6, 'scallywags', 'people', 1
0, 6, 'cap''n', 'captain', 1
0, 6, 'cap''n', 'boss', 1
0, 6, 'doubloons', 'money', 1
0, 6, 'coin', 'cash', 1
0, 6, 'booty', 'treasure', 1
0, 6, 'grog', 'drink', 1
0, 6, 'grog', 'beer', 1
0, 6, 'whar', 'where', 1
0, 6, 'thar', 'there', 1
0, 6, 'o''er', 'over', 1
0, 6, 'afore', 'before', 1
0, 6, 'ne''er', 'never', 1
0, 6, 'e''er', 'ever', 1
0, 6, 'reckon', 'think', 1
0, 6, 'spy', 'look', 1
0, 6, 'plunder', 'steal', 1
0, 6, 'pillage', 'rob', 1
0, 6, 'scurvy', 'bad', 1
0, 6, 'galley', 'kitchen', 1
0, 6, 'head', 'bathroom', 1
0, 6, 'ahoy thar', 'hello there', 2
0, 6, 'me hearty', 'my friend', 2
0, 6, 'me hearties', 'my friends', 2
0, 6, 'be ye', 'are you', 2
0, 6, 'ye be', 'you are', 2
0, 6, 'I be', 'i am', 2
0, 6, 'how be ye farin''', 'how are you', 3
0, 6, 'thank ye kindly', 'thank you', 2
0, 6, 'arrr', 'excuse me', 2
0, 6, 'top o'' th'' mornin''', 'good morning', 2
