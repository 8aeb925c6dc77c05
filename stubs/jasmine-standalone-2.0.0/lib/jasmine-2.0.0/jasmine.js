// Stand-in for the Jasmine 2.0.0 standalone download.
