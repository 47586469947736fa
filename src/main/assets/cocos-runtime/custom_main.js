// Stand-in for the Cocos runtime's entry (engine asset, not in the first commit): runs the package's main.js.
require('main.js');
